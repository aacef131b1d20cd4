/*
 * Maps Wind, which nests a Direction and a Speed, to and from a JSON object by delegating each
 * nested value to that type's mapper. parse walks the keys, lets parseField hand "direction" and
 * "speed" to the nested parse calls, and skips any value left unread. serialize writes each
 * non-null nested object under its key in its own braces and leaves out the ones that are null.
 */
package com.belvitor.model.keyboard.weather;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CurrentWeatherInfo$Wind$$JsonObjectMapper extends JsonMapper<CurrentWeatherInfo.Wind> {
  /**
   * Both nested mappers are looked up once when the class loads.
   */
  private static final JsonMapper<CurrentWeatherInfo.Direction> DIRECTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(CurrentWeatherInfo.Direction.class);
  private static final JsonMapper<CurrentWeatherInfo.Speed> SPEED__JSONOBJECTMAPPER = LoganSquare.mapperFor(CurrentWeatherInfo.Speed.class);

  @Override
  public CurrentWeatherInfo.Wind parse(JsonParser jsonParser) throws IOException {
    CurrentWeatherInfo.Wind instance = new CurrentWeatherInfo.Wind();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // The nested parse calls end on their own END_OBJECT, which the following skipChildren leaves
    // alone, so the loop stops only at this object's END_OBJECT.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CurrentWeatherInfo.Wind instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("direction".equals(fieldName)) {
      // A direction value that is not an object makes the nested parse return null. A repeated key
      // overwrites the earlier result, so the last occurrence wins.
      instance.direction = DIRECTION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("speed".equals(fieldName)) {
      instance.speed = SPEED__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CurrentWeatherInfo.Wind object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.direction != null) {
      jsonGenerator.writeFieldName("direction");
      // true makes the nested mapper open and close its own object after the field name written
      // just before.
      DIRECTION__JSONOBJECTMAPPER.serialize(object.direction, jsonGenerator, true);
    }
    if (object.speed != null) {
      jsonGenerator.writeFieldName("speed");
      SPEED__JSONOBJECTMAPPER.serialize(object.speed, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
