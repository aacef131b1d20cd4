package com.belvitor.model.keyboard.weather;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class FutrueWeatherInfo$Day$$JsonObjectMapper extends JsonMapper<FutrueWeatherInfo.Day> {
  public FutrueWeatherInfo.Day parse(g jsonParser) throws IOException {
    FutrueWeatherInfo.Day instance = new FutrueWeatherInfo.Day();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  /**
   * weatherIcon is the only key read. A Day without it keeps weatherIcon at 0.
   */
  public void parseField(FutrueWeatherInfo.Day instance, String fieldName, g jsonParser) throws IOException {
    if ("weatherIcon".equals(fieldName)) {
      instance.weatherIcon = jsonParser.m();
    }
  }

  public void serialize(FutrueWeatherInfo.Day object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // weatherIcon is always written because an int cannot be null. A missing icon therefore comes
    // back out as an explicit 0.
    jsonGenerator.a("weatherIcon", object.weatherIcon);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
