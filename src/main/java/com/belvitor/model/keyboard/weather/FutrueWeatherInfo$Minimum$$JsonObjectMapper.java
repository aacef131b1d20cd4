/*
 * Has the same shape as Maximum: converts a Minimum, with string unit and integer value, between
 * JSON and the object, accepting keys in any order and skipping unknown ones.
 */
package com.belvitor.model.keyboard.weather;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class FutrueWeatherInfo$Minimum$$JsonObjectMapper extends JsonMapper<FutrueWeatherInfo.Minimum> {
  public FutrueWeatherInfo.Minimum parse(JsonParser jsonParser) throws IOException {
    FutrueWeatherInfo.Minimum instance = new FutrueWeatherInfo.Minimum();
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
      // Runs after every key, so an unrecognised object or array value such as "extra":[1,2] is
      // skipped whole before the loop reads the next name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(FutrueWeatherInfo.Minimum instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("unit".equals(fieldName)) {
      instance.unit = jsonParser.getValueAsString((String) null);
    } else if ("value".equals(fieldName)) {
      instance.value = jsonParser.getValueAsInt();
    }
  }

  public void serialize(FutrueWeatherInfo.Minimum object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // unit is left out of the output when null, while value, a primitive, is always written, so
    // {"value":-3} with no unit round-trips unchanged.
    if (object.unit != null) {
      jsonGenerator.writeStringField("unit", object.unit);
    }
    jsonGenerator.writeNumberField("value", object.value);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
