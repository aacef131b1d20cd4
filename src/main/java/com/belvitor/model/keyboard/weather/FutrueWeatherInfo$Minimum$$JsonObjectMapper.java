package com.belvitor.model.keyboard.weather;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class FutrueWeatherInfo$Minimum$$JsonObjectMapper extends JsonMapper<FutrueWeatherInfo.Minimum> {
  public FutrueWeatherInfo.Minimum parse(g jsonParser) throws IOException {
    FutrueWeatherInfo.Minimum instance = new FutrueWeatherInfo.Minimum();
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
   * Only "unit" and "value" are read, and unknown keys are ignored. Without a "value" key the
   * minimum stays 0.
   */
  public void parseField(FutrueWeatherInfo.Minimum instance, String fieldName, g jsonParser) throws IOException {
    if ("unit".equals(fieldName)) {
      instance.unit = jsonParser.a((String) null);
    } else if ("value".equals(fieldName)) {
      instance.value = jsonParser.m();
    }
  }

  public void serialize(FutrueWeatherInfo.Minimum object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // A null unit is omitted, but value has no null state and is always written, so 0 appears even
    // when the input lacked it.
    if (object.unit != null) {
      jsonGenerator.a("unit", object.unit);
    }
    jsonGenerator.a("value", object.value);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
