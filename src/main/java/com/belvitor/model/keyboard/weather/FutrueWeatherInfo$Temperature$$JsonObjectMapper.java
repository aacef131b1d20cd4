package com.belvitor.model.keyboard.weather;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class FutrueWeatherInfo$Temperature$$JsonObjectMapper extends JsonMapper<FutrueWeatherInfo.Temperature> {
  /**
   * Both child mappers come from LoganSquare.mapperFor once, when this class loads, and are shared
   * by every call.
   */
  private static final JsonMapper<FutrueWeatherInfo.Minimum> minimumMapper = LoganSquare.mapperFor(FutrueWeatherInfo.Minimum.class);
  private static final JsonMapper<FutrueWeatherInfo.Maximum> maximumMapper = LoganSquare.mapperFor(FutrueWeatherInfo.Maximum.class);

  public FutrueWeatherInfo.Temperature parse(g jsonParser) throws IOException {
    FutrueWeatherInfo.Temperature instance = new FutrueWeatherInfo.Temperature();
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

  public void parseField(FutrueWeatherInfo.Temperature instance, String fieldName, g jsonParser) throws IOException {
    // A "maximum" or "minimum" value that is not an object makes the child mapper return null,
    // which overwrites the field.
    if ("maximum".equals(fieldName)) {
      instance.maximum = maximumMapper.parse(jsonParser);
    } else if ("minimum".equals(fieldName)) {
      instance.minimum = minimumMapper.parse(jsonParser);
    }
  }

  public void serialize(FutrueWeatherInfo.Temperature object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Each child is written only when non-null. It is passed true, so it makes its own c() and d()
    // calls around its fields.
    if (object.maximum != null) {
      jsonGenerator.a("maximum");
      maximumMapper.serialize(object.maximum, jsonGenerator, true);
    }
    if (object.minimum != null) {
      jsonGenerator.a("minimum");
      minimumMapper.serialize(object.minimum, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
