/*
 * Converts an EngineConfig to and from JSON: an integer default type plus an array of engine
 * entries. parse dispatches each key to parseField. parseField delegates every array element to
 * the EngineInfo mapper and collects the results in a new list. serialize mirrors this and writes
 * the list only when it is non-null.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EngineConfig$$JsonObjectMapper extends JsonMapper<EngineConfig> {
  /**
   * Looked up once per class load and shared by parsing and writing, so each array element is
   * handled by the same nested mapper.
   */
  private static final JsonMapper<EngineConfig.EngineInfo> ENGINE_INFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(EngineConfig.EngineInfo.class);

  @Override
  public EngineConfig parse(JsonParser jsonParser) throws IOException {
    EngineConfig instance = new EngineConfig();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EngineConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("defaultEngineType".equals(fieldName)) {
      instance.defaultEngineType = jsonParser.getIntValue();
    } else if ("engineInfos".equals(fieldName)) {
      // A JSON null or any other non-array value sets engineInfos to null instead of an empty
      // list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EngineConfig.EngineInfo> list = new ArrayList<EngineConfig.EngineInfo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The nested mapper starts on the element's first token and stops on its closing brace,
          // so the loop's nextToken reaches the next element; a JSON null element becomes a null
          // list entry.
          EngineConfig.EngineInfo item = ENGINE_INFO__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.engineInfos = list;
      } else {
        instance.engineInfos = null;
      }
    }
  }

  @Override
  public void serialize(EngineConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("defaultEngineType", object.defaultEngineType);
    List<EngineConfig.EngineInfo> lListengineInfos = object.engineInfos;
    // A null list is left out entirely rather than written as an empty array or as null.
    if (lListengineInfos != null) {
      jsonGenerator.writeFieldName("engineInfos");
      jsonGenerator.writeStartArray();
      for (EngineConfig.EngineInfo lenginelementelementelementelement : lListengineInfos) {
        // Null entries are dropped, so a list parsed from [{...}, null] is written back with a
        // single element.
        if (lenginelementelementelementelement != null) {
          ENGINE_INFO__JSONOBJECTMAPPER.serialize(lenginelementelementelementelement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
