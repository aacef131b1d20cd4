/*
 * Converts a FutrueWeatherList between JSON and the object, where the only recognised key is
 * forecasts, an array whose elements the FutrueWeatherInfo mapper handles one by one. parse drives
 * the key loop, parseField builds the list, and serialize writes it back as an array.
 */
package com.belvitor.model.keyboard.weather;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FutrueWeatherList$$JsonObjectMapper extends JsonMapper<FutrueWeatherList> {
  private static final JsonMapper<FutrueWeatherInfo> infoMapper = LoganSquare.mapperFor(FutrueWeatherInfo.class);

  public FutrueWeatherList parse(JsonParser jsonParser) throws IOException {
    FutrueWeatherList instance = new FutrueWeatherList();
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

  public void parseField(FutrueWeatherList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("forecasts".equals(fieldName)) {
      // Any non-array value, including JSON null, sets the list to null rather than to an empty
      // list; [] gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<FutrueWeatherInfo> forecasts = new ArrayList<FutrueWeatherInfo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A null or non-object element makes the entry mapper return null, which is still added,
          // so [null,{...}] yields two items, the first null.
          forecasts.add(infoMapper.parse(jsonParser));
        }
        instance.futrueWeatherInfoList = forecasts;
      } else {
        instance.futrueWeatherInfoList = null;
      }
    }
  }

  public void serialize(FutrueWeatherList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<FutrueWeatherInfo> forecastList = object.futrueWeatherInfoList;
    if (forecastList != null) {
      jsonGenerator.writeFieldName("forecasts");
      jsonGenerator.writeStartArray();
      for (FutrueWeatherInfo info : forecastList) {
        // Null elements are not written, so a list holding null and one entry comes out as a
        // one-element array.
        if (info != null) {
          infoMapper.serialize(info, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
