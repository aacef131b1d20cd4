/*
 * LoganSquare mapper that reads and writes a PushTitle as a JSON object with string fields "key"
 * and "value". parse positions the parser, then hands each field to parseField. It returns null
 * when the current token is not an object. serialize omits null fields.
 */
package com.belvitor.push.bean;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PushTitle$$JsonObjectMapper extends JsonMapper<PushTitle> {
  @Override
  public PushTitle parse(JsonParser jsonParser) throws IOException {
    PushTitle instance = new PushTitle();
    // A fresh parser has no current token yet, so it is advanced once.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // After each field, skipChildren skips any nested object or array that parseField did not
    // consume, such as an unknown field. This keeps the loop aligned on the next field name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushTitle instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("key".equals(fieldName)) {
      // A JSON null yields null here.
      instance.key = jsonParser.getValueAsString((String) null);
      return;
    }
    if ("value".equals(fieldName)) {
      instance.value = jsonParser.getValueAsString((String) null);
      return;
    }
  }

  @Override
  public void serialize(PushTitle object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.value != null) {
      jsonGenerator.writeStringField("value", object.value);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
