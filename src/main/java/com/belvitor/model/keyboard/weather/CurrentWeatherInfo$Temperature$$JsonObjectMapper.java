/*
 * Maps a Temperature, a unit string plus an int value, to and from the JSON object found under the
 * weather's "temperature" key. parse checks for an object start, then sends each key to parseField
 * and skips any value it did not read. serialize writes the unit when it is set and always writes
 * the value.
 */
package com.belvitor.model.keyboard.weather;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CurrentWeatherInfo$Temperature$$JsonObjectMapper extends JsonMapper<CurrentWeatherInfo.Temperature> {

  @Override
  public CurrentWeatherInfo.Temperature parse(JsonParser jsonParser) throws IOException {
    CurrentWeatherInfo.Temperature instance = new CurrentWeatherInfo.Temperature();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or scalar under temperature is skipped here, so the outer temperature field ends
    // up null.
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
  public void parseField(CurrentWeatherInfo.Temperature instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("unit".equals(fieldName)) {
      instance.unit = jsonParser.getValueAsString(null);
    } else if ("value".equals(fieldName)) {
      // Read through getValueAsInt, so a decimal reading like 21.9 is stored as 21 and a numeric
      // string like "21" as 21.
      instance.value = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(CurrentWeatherInfo.Temperature object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.unit != null) {
      jsonGenerator.writeStringField("unit", object.unit);
    }
    // Unlike unit, the int has no null state, so it is written as 0 when it was never set.
    jsonGenerator.writeNumberField("value", object.value);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
