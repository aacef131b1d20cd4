package com.belvitor.model.keyboard.weather;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FutrueWeatherList$$JsonObjectMapper extends JsonMapper<FutrueWeatherList> {
  /**
   * Fetched once from LoganSquare when this class loads and reused for every forecast entry.
   */
  private static final JsonMapper<FutrueWeatherInfo> infoMapper = LoganSquare.mapperFor(FutrueWeatherInfo.class);

  public FutrueWeatherList parse(g jsonParser) throws IOException {
    FutrueWeatherList instance = new FutrueWeatherList();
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

  public void parseField(FutrueWeatherList instance, String fieldName, g jsonParser) throws IOException {
    if ("forecasts".equals(fieldName)) {
      // Any value other than an array sets the list to null rather than to an empty list.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<FutrueWeatherInfo> forecasts = new ArrayList<FutrueWeatherInfo>();
        // An element that is not an object is added as null, so the parsed list can hold null
        // entries.
        while (jsonParser.a() != j.END_ARRAY) {
          forecasts.add(infoMapper.parse(jsonParser));
        }
        instance.futrueWeatherInfoList = forecasts;
      } else {
        instance.futrueWeatherInfoList = null;
      }
    }
  }

  public void serialize(FutrueWeatherList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    List<FutrueWeatherInfo> forecastList = object.futrueWeatherInfoList;
    if (forecastList != null) {
      jsonGenerator.a("forecasts");
      jsonGenerator.a();
      // Null entries are skipped. A list holding nulls is written shorter than it is, and parsing
      // the result drops them.
      for (FutrueWeatherInfo info : forecastList) {
        if (info != null) {
          infoMapper.serialize(info, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
