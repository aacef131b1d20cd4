/*
 * Reads and writes a ReleaseNote as a JSON object with the string keys "d" and "l", using a
 * Jackson streaming parser and generator. parse walks the object's fields and hands each value to
 * parseField, which ignores unknown keys. serialize writes only the fields that are non-null.
 */
package com.belvitor.update.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ReleaseNote$$JsonObjectMapper extends JsonMapper<ReleaseNote> {
  
  @Override
  public ReleaseNote parse(JsonParser jsonParser) throws IOException {
    ReleaseNote instance = new ReleaseNote();
    // A fresh parser has no current token yet, so it is advanced once; inside an array the parser
    // already sits on START_OBJECT. A value that is not an object is skipped whole and yields
    // null.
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
  
  @Override
  public void parseField(ReleaseNote instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("d".equals(fieldName)) {
      instance.desc = jsonParser.getValueAsString((String) null);
    } else if ("l".equals(fieldName)) {
      instance.language = jsonParser.getValueAsString((String) null);
    }
  }
  
  @Override
  public void serialize(ReleaseNote object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    if (object.desc != null) {
      jsonGenerator.writeStringField("d", object.desc);
    }
    if (object.language != null) {
      jsonGenerator.writeStringField("l", object.language);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
