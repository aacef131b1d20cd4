/*
 * Maps a wind Direction to and from a JSON object whose only recognised key is "localized". parse
 * returns null unless the value starts an object, then reads each key through parseField and skips
 * what is left unread. serialize writes the string only when it is set.
 */
package com.belvitor.model.keyboard.weather;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CurrentWeatherInfo$Direction$$JsonObjectMapper extends JsonMapper<CurrentWeatherInfo.Direction> {

  @Override
  public CurrentWeatherInfo.Direction parse(JsonParser jsonParser) throws IOException {
    CurrentWeatherInfo.Direction instance = new CurrentWeatherInfo.Direction();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // The Wind mapper stores this null in its direction field when the direction value is not an
    // object.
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

  @Override
  public void parseField(CurrentWeatherInfo.Direction instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("localized".equals(fieldName)) {
      // Numbers and booleans come back as text, and a null, object or array value gives null.
      instance.localized = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(CurrentWeatherInfo.Direction object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null string is left out rather than written as JSON null; either way it reads back as
    // null.
    if (object.localized != null) {
      jsonGenerator.writeStringField("localized", object.localized);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
