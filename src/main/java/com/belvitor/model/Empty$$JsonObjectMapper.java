/*
 * Reads and writes the field-less Empty type as JSON through LoganSquare's JsonMapper contract
 * over a Jackson streaming parser and generator. Parsing walks each key of one object and discards
 * its value, since parseField has no branches. Serializing emits only the braces, and only when
 * the caller asks for them.
 */
package com.belvitor.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Empty$$JsonObjectMapper extends JsonMapper<Empty> {

  @Override
  public Empty parse(JsonParser jsonParser) throws IOException {
    Empty instance = new Empty();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as an array or a number, is skipped whole and yields null rather
    // than an Empty.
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

  /**
   * Does nothing, so each value is left for the skipChildren call in parse to consume.
   */
  @Override
  public void parseField(Empty instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(Empty object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
