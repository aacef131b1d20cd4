package com.belvitor.model.keyboard.weather;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class FutrueWeatherInfo$Maximum$$JsonObjectMapper extends JsonMapper<FutrueWeatherInfo.Maximum> {
  public FutrueWeatherInfo.Maximum parse(g jsonParser) throws IOException {
    FutrueWeatherInfo.Maximum instance = new FutrueWeatherInfo.Maximum();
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
   * Only "unit" and "value" are read, and other keys are ignored. A missing value leaves the field
   * at 0.
   */
  public void parseField(FutrueWeatherInfo.Maximum instance, String fieldName, g jsonParser) throws IOException {
    if ("unit".equals(fieldName)) {
      instance.unit = jsonParser.a((String) null);
    } else if ("value".equals(fieldName)) {
      instance.value = jsonParser.m();
    }
  }

  public void serialize(FutrueWeatherInfo.Maximum object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // unit is written only when non-null, but value always is. A maximum parsed without a value is
    // written back as 0.
    if (object.unit != null) {
      jsonGenerator.a("unit", object.unit);
    }
    jsonGenerator.a("value", object.value);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
