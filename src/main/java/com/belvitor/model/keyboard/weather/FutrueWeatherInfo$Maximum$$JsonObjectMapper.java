/*
 * Maps a Maximum object, a string unit plus an integer value, to and from JSON. parse returns null
 * unless the parser is on, or moves onto, a START_OBJECT, and keys other than unit and value are
 * skipped.
 */
package com.belvitor.model.keyboard.weather;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class FutrueWeatherInfo$Maximum$$JsonObjectMapper extends JsonMapper<FutrueWeatherInfo.Maximum> {
  public FutrueWeatherInfo.Maximum parse(JsonParser jsonParser) throws IOException {
    FutrueWeatherInfo.Maximum instance = new FutrueWeatherInfo.Maximum();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // For a non-object value, skipChildren consumes an array or object whole, so the caller's next
    // token lies past it; for a scalar it does nothing.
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

  public void parseField(FutrueWeatherInfo.Maximum instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("unit".equals(fieldName)) {
      // A JSON null or a nested structure yields null here, leaving unit unset.
      instance.unit = jsonParser.getValueAsString((String) null);
    } else if ("value".equals(fieldName)) {
      instance.value = jsonParser.getValueAsInt();
    }
  }

  public void serialize(FutrueWeatherInfo.Maximum object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.unit != null) {
      jsonGenerator.writeStringField("unit", object.unit);
    }
    jsonGenerator.writeNumberField("value", object.value);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
