/*
 * Maps a DictList to and from a JSON object whose "lang_list" key holds an array of dictionary
 * objects. Reading and writing each element is handed to the Dict mapper, which LoganSquare looks
 * up once when this class loads. The outer loop in parse follows the same token walk as the other
 * mappers in this package.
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

public final class DictList$$JsonObjectMapper extends JsonMapper<DictList> {
  /**
   * Resolved through LoganSquare.mapperFor at class initialization and shared by every parse and
   * serialize call.
   */
  private static final JsonMapper<Dict> COM_VICT_MODEL_APP_DICT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Dict.class);

  @Override
  public DictList parse(JsonParser jsonParser) throws IOException {
    DictList instance = new DictList();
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
  public void parseField(DictList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("lang_list".equals(fieldName)) {
      // Any non-array value, including a JSON null, sets the list to null instead of leaving an
      // earlier value in place.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Dict> collection1 = new ArrayList<Dict>();
        // Each nextToken moves onto the next element's opening token, and the Dict mapper reads
        // that element. Whatever it returns, null included, is appended to the list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Dict item1 = COM_VICT_MODEL_APP_DICT__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.dictList = collection1;
      } else {
        instance.dictList = null;
      }
    }
  }

  @Override
  public void serialize(DictList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Dict> collection1 = object.dictList;
    // A null list writes no "lang_list" key at all, while an empty list writes an empty array.
    if (collection1 != null) {
      jsonGenerator.writeFieldName("lang_list");
      jsonGenerator.writeStartArray();
      for (Dict element1 : collection1) {
        // Null elements are dropped, so a list of three with one null is written as two entries.
        if (element1 != null) {
          COM_VICT_MODEL_APP_DICT__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
