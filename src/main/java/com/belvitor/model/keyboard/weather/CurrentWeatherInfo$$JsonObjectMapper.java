/*
 * Converts CurrentWeatherInfo to and from a JSON object. dateTime and iconPhrase are read as
 * strings and weatherIcon as an int, while the nested temperature and wind objects go to their own
 * mappers. parse moves through the keys, lets parseField fill the matching field and then skips
 * any value left unread, so unknown keys and nested structures are passed over. serialize writes
 * the fields back under the same keys and leaves out null references.
 */
package com.belvitor.model.keyboard.weather;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CurrentWeatherInfo$$JsonObjectMapper extends JsonMapper<CurrentWeatherInfo> {
  /**
   * Nested mappers are fetched once when the class loads and shared by parse and serialize.
   */
  private static final JsonMapper<CurrentWeatherInfo.Wind> WIND__JSONOBJECTMAPPER = LoganSquare.mapperFor(CurrentWeatherInfo.Wind.class);
  private static final JsonMapper<CurrentWeatherInfo.Temperature> TEMPERATURE__JSONOBJECTMAPPER = LoganSquare.mapperFor(CurrentWeatherInfo.Temperature.class);

  @Override
  public CurrentWeatherInfo parse(JsonParser jsonParser) throws IOException {
    CurrentWeatherInfo instance = new CurrentWeatherInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Nested mappers consume their whole object and skipChildren consumes any other nested value,
    // so this loop stops on this object's own END_OBJECT.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CurrentWeatherInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("dateTime".equals(fieldName)) {
      instance.dateTime = jsonParser.getValueAsString(null);
    } else if ("iconPhrase".equals(fieldName)) {
      instance.iconPhrase = jsonParser.getValueAsString(null);
    } else if ("temperature".equals(fieldName)) {
      // The nested mapper starts on START_OBJECT and returns with the parser on its END_OBJECT, so
      // the skip that follows does nothing; a value that is not an object gives null.
      instance.temperature = TEMPERATURE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("weatherIcon".equals(fieldName)) {
      // The JSON key weatherIcon fills weatherIconType. A string such as "7" gives 7, while null
      // or non-numeric text gives 0.
      instance.weatherIconType = jsonParser.getValueAsInt();
    } else if ("wind".equals(fieldName)) {
      instance.wind = WIND__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CurrentWeatherInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.dateTime != null) {
      jsonGenerator.writeStringField("dateTime", object.dateTime);
    }
    if (object.iconPhrase != null) {
      jsonGenerator.writeStringField("iconPhrase", object.iconPhrase);
    }
    if (object.temperature != null) {
      jsonGenerator.writeFieldName("temperature");
      TEMPERATURE__JSONOBJECTMAPPER.serialize(object.temperature, jsonGenerator, true);
    }
    // The int is always written, so an input without weatherIcon comes back out with 0.
    jsonGenerator.writeNumberField("weatherIcon", object.weatherIconType);
    if (object.wind != null) {
      jsonGenerator.writeFieldName("wind");
      WIND__JSONOBJECTMAPPER.serialize(object.wind, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
