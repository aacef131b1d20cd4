/*
 * Maps a Day object to and from JSON, where its only field is the integer weatherIcon; parse
 * returns null unless the input starts an object.
 */
package com.belvitor.model.keyboard.weather;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class FutrueWeatherInfo$Day$$JsonObjectMapper extends JsonMapper<FutrueWeatherInfo.Day> {
  public FutrueWeatherInfo.Day parse(JsonParser jsonParser) throws IOException {
    FutrueWeatherInfo.Day instance = new FutrueWeatherInfo.Day();
    // A parser that has not been advanced yet has no current token, so this steps it onto the
    // first one before the object check.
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

  public void parseField(FutrueWeatherInfo.Day instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("weatherIcon".equals(fieldName)) {
      // Jackson's getValueAsInt falls back to 0 when the value cannot be converted, so
      // "weatherIcon":"sunny" stores 0.
      instance.weatherIcon = jsonParser.getValueAsInt();
    }
  }

  public void serialize(FutrueWeatherInfo.Day object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The field is primitive, so it is written even if never set: a fresh Day serializes as
    // {"weatherIcon":0}.
    jsonGenerator.writeNumberField("weatherIcon", object.weatherIcon);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
