/*
 * Reads and writes PopupTagsConfig as a JSON object, mapping delay_when_typing, popupdelay and a
 * tags array of strings. The object walk is the same as in the sticker mappers. tags is the only
 * field that needs its own loop, which turns a JSON array into a String array.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PopupTagsConfig$$JsonObjectMapper extends JsonMapper<PopupTagsConfig> {
  @Override
  public PopupTagsConfig parse(JsonParser jsonParser) throws IOException {
    PopupTagsConfig instance = new PopupTagsConfig();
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
  public void parseField(PopupTagsConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("delay_when_typing".equals(fieldName)) {
      instance.delayWhenTyping = jsonParser.getValueAsInt();
    } else if ("popupdelay".equals(fieldName)) {
      instance.popupdelay = jsonParser.getValueAsInt();
    } else if ("tags".equals(fieldName)) {
      // Anything other than an array, including JSON null, sets tags to null, and isValidConfig
      // then returns false.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is read as a string, so a JSON null element stays in the array as a null
          // entry.
          collection1.add(jsonParser.getValueAsString((String) null));
        }
        instance.tags = collection1.toArray(new String[collection1.size()]);
      } else {
        instance.tags = null;
      }
    }
  }

  @Override
  public void serialize(PopupTagsConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both delays are always written, even when they are 0.
    jsonGenerator.writeNumberField("delay_when_typing", object.delayWhenTyping);
    jsonGenerator.writeNumberField("popupdelay", object.popupdelay);
    String[] lstTags = object.tags;
    // A null tags array leaves the field out entirely, while an empty array writes [].
    if (lstTags != null) {
      jsonGenerator.writeFieldName("tags");
      jsonGenerator.writeStartArray();
      for (String _item : lstTags) {
        // Null entries are dropped: ["a", null, "b"] parses to three entries but writes back as
        // ["a","b"].
        if (_item != null) {
          jsonGenerator.writeString(_item);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
