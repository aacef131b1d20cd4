/*
 * Converts CommonConfig to and from JSON using the short keys k and w. parse walks the object's
 * fields and hands each value to parseField. serialize writes both numbers, and an enclosing
 * mapper can pass false to write them inside an object it has already opened.
 */
package com.belvitor.config;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class CommonConfig$$JsonObjectMapper extends JsonMapper<CommonConfig> {

  @Override
  public CommonConfig parse(JsonParser jsonParser) throws IOException {
    CommonConfig instance = new CommonConfig();
    // A parser that has not been advanced yet has no current token, so step once to reach the
    // opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as JSON null or a number, yields null instead of an
    // instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After an unknown key whose value is an array or object, this skips its contents so the
      // loop resumes at the next field name; after a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CommonConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown keys are ignored; getValueAsInt gives 0 for values it cannot convert.
    if ("k".equals(fieldName)) {
      instance.keepAliveCount = jsonParser.getValueAsInt();
    } else if ("w".equals(fieldName)) {
      instance.waitInterval = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(CommonConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("k", object.keepAliveCount);
    jsonGenerator.writeNumberField("w", object.waitInterval);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
