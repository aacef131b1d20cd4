/*
 * Reads and writes BlackList as JSON under the keys "size", "timeused" and "websites". The
 * "websites" array holds Websites objects, which the nested mapper in the static field parses and
 * writes. parse walks the object key by key through parseField and ignores unknown keys. serialize
 * always writes size and writes the other two only when they are non-null.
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

public final class BlackList$$JsonObjectMapper extends JsonMapper<BlackList> {
  /**
   * Resolved once when the class is initialised and reused for every array element.
   */
  private static final JsonMapper<BlackList.Websites> COM_VICT_MODEL_APP_BLACKLIST_WEBSITES__JSONOBJECTMAPPER = LoganSquare.mapperFor(BlackList.Websites.class);

  @Override
  public BlackList parse(JsonParser jsonParser) throws IOException {
    BlackList instance = new BlackList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object value such as JSON null returns null rather than an empty BlackList.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any object or array left unread under an unknown key; after a consumed "websites"
      // array or a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BlackList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("size".equals(fieldName)) {
      // Reads the value as an int; if the key is absent, size keeps its default of 0.
      instance.size = jsonParser.getIntValue();
    } else if ("timeused".equals(fieldName)) {
      instance.timeused = jsonParser.getValueAsString(null);
    } else if ("websites".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<BlackList.Websites> list = new ArrayList<BlackList.Websites>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element parses to null and is kept in the list.
          list.add(COM_VICT_MODEL_APP_BLACKLIST_WEBSITES__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.websites = list;
      } else {
        // A non-array value, such as null, leaves websites null.
        instance.websites = null;
      }
    }
  }

  @Override
  public void serialize(BlackList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("size", object.size);
    if (object.timeused != null) {
      jsonGenerator.writeStringField("timeused", object.timeused);
    }
    if (object.websites != null) {
      jsonGenerator.writeFieldName("websites");
      jsonGenerator.writeStartArray();
      for (BlackList.Websites element : object.websites) {
        // Null elements are left out, so a list read with nulls is written back shorter.
        if (element != null) {
          COM_VICT_MODEL_APP_BLACKLIST_WEBSITES__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
