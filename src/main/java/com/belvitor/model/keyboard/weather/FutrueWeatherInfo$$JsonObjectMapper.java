package com.belvitor.model.keyboard.weather;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class FutrueWeatherInfo$$JsonObjectMapper extends JsonMapper<FutrueWeatherInfo> {
  private static final JsonMapper<FutrueWeatherInfo.Day> dayMapper = LoganSquare.mapperFor(FutrueWeatherInfo.Day.class);
  private static final JsonMapper<FutrueWeatherInfo.Temperature> temperatureMapper = LoganSquare.mapperFor(FutrueWeatherInfo.Temperature.class);

  /**
   * Returns null instead of an instance when the value is not a JSON object, so a parent mapper
   * can store null here.
   */
  public FutrueWeatherInfo parse(g jsonParser) throws IOException {
    FutrueWeatherInfo instance = new FutrueWeatherInfo();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Reads key and value pairs until END_OBJECT. Keys other than date, day and temperature reach
    // parseField and are ignored there.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  public void parseField(FutrueWeatherInfo instance, String fieldName, g jsonParser) throws IOException {
    if ("date".equals(fieldName)) {
      instance.date = jsonParser.a((String) null);
    } else if ("day".equals(fieldName)) {
      instance.day = dayMapper.parse(jsonParser);
    } else if ("temperature".equals(fieldName)) {
      instance.temperature = temperatureMapper.parse(jsonParser);
    }
  }

  /**
   * Null fields are left out of the output, so parsing it back gives the same nulls. With
   * writeStartAndEnd false only the fields are written, without the c() and d() calls.
   */
  public void serialize(FutrueWeatherInfo object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    if (object.date != null) {
      jsonGenerator.a("date", object.date);
    }
    if (object.day != null) {
      jsonGenerator.a("day");
      dayMapper.serialize(object.day, jsonGenerator, true);
    }
    if (object.temperature != null) {
      jsonGenerator.a("temperature");
      temperatureMapper.serialize(object.temperature, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
