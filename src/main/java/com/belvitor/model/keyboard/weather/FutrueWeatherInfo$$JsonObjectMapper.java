/*
 * Reads and writes one forecast entry as a JSON object with keys date, day and temperature,
 * delegating the two nested objects to the Day and Temperature mappers. parse walks the object's
 * keys and hands each to parseField, which leaves the parser on the last token of that value.
 * serialize writes only non-null fields, so an entry read from JSON that lacks a key is written
 * back without it.
 */
package com.belvitor.model.keyboard.weather;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class FutrueWeatherInfo$$JsonObjectMapper extends JsonMapper<FutrueWeatherInfo> {
  /**
   * Looked up once when the class initialises and shared by every parse and serialize call.
   */
  private static final JsonMapper<FutrueWeatherInfo.Day> dayMapper = LoganSquare.mapperFor(FutrueWeatherInfo.Day.class);
  private static final JsonMapper<FutrueWeatherInfo.Temperature> temperatureMapper = LoganSquare.mapperFor(FutrueWeatherInfo.Temperature.class);

  public FutrueWeatherInfo parse(JsonParser jsonParser) throws IOException {
    FutrueWeatherInfo instance = new FutrueWeatherInfo();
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
      // Skips the value of any key parseField ignored. After a handled nested object the parser
      // already sits on its END_OBJECT, so this does nothing there.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(FutrueWeatherInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("date".equals(fieldName)) {
      instance.date = jsonParser.getValueAsString((String) null);
    } else if ("day".equals(fieldName)) {
      instance.day = dayMapper.parse(jsonParser);
    } else if ("temperature".equals(fieldName)) {
      instance.temperature = temperatureMapper.parse(jsonParser);
    }
  }

  public void serialize(FutrueWeatherInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.date != null) {
      jsonGenerator.writeStringField("date", object.date);
    }
    if (object.day != null) {
      jsonGenerator.writeFieldName("day");
      dayMapper.serialize(object.day, jsonGenerator, true);
    }
    if (object.temperature != null) {
      jsonGenerator.writeFieldName("temperature");
      temperatureMapper.serialize(object.temperature, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
