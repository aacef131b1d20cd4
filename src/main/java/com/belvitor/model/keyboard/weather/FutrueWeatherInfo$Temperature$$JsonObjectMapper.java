/*
 * Converts a Temperature between JSON and the object by delegating its two nested fields, maximum
 * and minimum, to the Maximum and Minimum mappers held in static fields. parse iterates the
 * object's keys and parseField dispatches by name. serialize writes the maximum key before minimum
 * and drops either one when it is null.
 */
package com.belvitor.model.keyboard.weather;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class FutrueWeatherInfo$Temperature$$JsonObjectMapper extends JsonMapper<FutrueWeatherInfo.Temperature> {
  /**
   * Looked up through LoganSquare once, at class initialisation, and reused by every call.
   */
  private static final JsonMapper<FutrueWeatherInfo.Minimum> minimumMapper = LoganSquare.mapperFor(FutrueWeatherInfo.Minimum.class);
  private static final JsonMapper<FutrueWeatherInfo.Maximum> maximumMapper = LoganSquare.mapperFor(FutrueWeatherInfo.Maximum.class);

  public FutrueWeatherInfo.Temperature parse(JsonParser jsonParser) throws IOException {
    FutrueWeatherInfo.Temperature instance = new FutrueWeatherInfo.Temperature();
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

  public void parseField(FutrueWeatherInfo.Temperature instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("maximum".equals(fieldName)) {
      // The nested mapper consumes the whole sub-object and returns with the parser on its
      // END_OBJECT; a non-object value such as "maximum":null gives null.
      instance.maximum = maximumMapper.parse(jsonParser);
    } else if ("minimum".equals(fieldName)) {
      instance.minimum = minimumMapper.parse(jsonParser);
    }
  }

  public void serialize(FutrueWeatherInfo.Temperature object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.maximum != null) {
      jsonGenerator.writeFieldName("maximum");
      // Passing true makes the nested mapper emit its own braces, since only the key was written
      // here.
      maximumMapper.serialize(object.maximum, jsonGenerator, true);
    }
    if (object.minimum != null) {
      jsonGenerator.writeFieldName("minimum");
      minimumMapper.serialize(object.minimum, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
