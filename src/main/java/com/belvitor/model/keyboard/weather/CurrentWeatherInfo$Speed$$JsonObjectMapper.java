/*
 * Maps a wind Speed, a unit string plus an int value, to and from a JSON object. parse returns
 * null unless the current or next token starts an object, then routes each key through parseField
 * and skips leftover nested values. serialize writes the unit when it is set and always writes the
 * value.
 */
package com.belvitor.model.keyboard.weather;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CurrentWeatherInfo$Speed$$JsonObjectMapper extends JsonMapper<CurrentWeatherInfo.Speed> {

  @Override
  public CurrentWeatherInfo.Speed parse(JsonParser jsonParser) throws IOException {
    // Created before the input is checked, so an object without a value key leaves value at 0.
    CurrentWeatherInfo.Speed instance = new CurrentWeatherInfo.Speed();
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
  public void parseField(CurrentWeatherInfo.Speed instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("unit".equals(fieldName)) {
      instance.unit = jsonParser.getValueAsString(null);
    } else if ("value".equals(fieldName)) {
      // Fractions are truncated, so 12.7 gives 12, and text that is not numeric gives 0.
      instance.value = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(CurrentWeatherInfo.Speed object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.unit != null) {
      jsonGenerator.writeStringField("unit", object.unit);
    }
    // Always written, even when it was never set, in which case it appears as 0.
    jsonGenerator.writeNumberField("value", object.value);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
