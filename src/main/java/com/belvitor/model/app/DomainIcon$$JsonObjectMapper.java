/*
 * Maps a DomainIcon to and from a JSON object with the string keys "domain" and "iconurl". parse
 * moves to the start of the object, returns null for any other input, and passes each value to
 * parseField. serialize leaves out either key when its field is null.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class DomainIcon$$JsonObjectMapper extends JsonMapper<DomainIcon> {

  @Override
  public DomainIcon parse(JsonParser jsonParser) throws IOException {
    DomainIcon instance = new DomainIcon();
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
  public void parseField(DomainIcon instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsString turns a scalar such as a number into its text. An object or array value
    // yields null and is then skipped by the loop in parse.
    if ("domain".equals(fieldName)) {
      instance.domain = jsonParser.getValueAsString(null);
    } else if ("iconurl".equals(fieldName)) {
      instance.iconurl = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(DomainIcon object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both keys are optional on output, so an instance with both fields null is written as an
    // empty object.
    if (object.domain != null) {
      jsonGenerator.writeStringField("domain", object.domain);
    }
    if (object.iconurl != null) {
      jsonGenerator.writeStringField("iconurl", object.iconurl);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
