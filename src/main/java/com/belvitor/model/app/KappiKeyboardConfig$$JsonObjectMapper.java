/*
 * Converts the keyboard config to and from JSON: an integer duration plus an integer list and a
 * string list. parse dispatches each key to parseField, which builds a new list for each array it
 * finds. serialize writes each list only when it is non-null and skips null entries inside it.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class KappiKeyboardConfig$$JsonObjectMapper extends JsonMapper<KappiKeyboardConfig> {
  @Override
  public KappiKeyboardConfig parse(JsonParser jsonParser) throws IOException {
    KappiKeyboardConfig instance = new KappiKeyboardConfig();
    // Steps onto the first token only when the parser has not been advanced yet.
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
      // Skips any unread object or array value, such as one under an unknown key, so the loop
      // stays on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(KappiKeyboardConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("duration".equals(fieldName)) {
      instance.duration = jsonParser.getIntValue();
    } else if ("time_list".equals(fieldName)) {
      // A JSON null or any other non-array value sets timeList to null; an object value here is
      // skipped afterwards by parse.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element is kept as a null Integer, while a string element makes
          // getIntValue throw; for [5, null, 7] the list holds 5, null and 7.
          list.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getIntValue()));
        }
        instance.timeList = list;
      } else {
        instance.timeList = null;
      }
    } else if ("white_list".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Numbers and booleans are kept as their text, and a JSON null element becomes a null
          // entry.
          list.add(jsonParser.getValueAsString(null));
        }
        instance.whiteList = list;
      } else {
        instance.whiteList = null;
      }
    }
  }

  @Override
  public void serialize(KappiKeyboardConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("duration", object.duration);
    List<Integer> ltimeList = object.timeList;
    if (ltimeList != null) {
      jsonGenerator.writeFieldName("time_list");
      jsonGenerator.writeStartArray();
      for (Integer ltimeListelement : ltimeList) {
        // Null entries are skipped, so the list above is written back as [5,7] and later positions
        // shift down by one.
        if (ltimeListelement != null) {
          jsonGenerator.writeNumber(ltimeListelement.intValue());
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<String> lwhiteList = object.whiteList;
    if (lwhiteList != null) {
      jsonGenerator.writeFieldName("white_list");
      jsonGenerator.writeStartArray();
      for (String lwhiteListelement : lwhiteList) {
        // Null strings are dropped in the same way, so a list parsed from ["a", null] is written
        // back as ["a"].
        if (lwhiteListelement != null) {
          jsonGenerator.writeString(lwhiteListelement);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
