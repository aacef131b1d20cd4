/*
 * Converts GDPRConfig to and from a JSON object with two numeric keys, anonymousMode and
 * requestInterval. parse first moves the parser onto the opening brace. For each key it then
 * advances to the value, hands it to parseField and skips any nested structure that the field did
 * not read. serialize writes both numbers unconditionally.
 */
package com.belvitor.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GDPRConfig$$JsonObjectMapper extends JsonMapper<GDPRConfig> {

  @Override
  public GDPRConfig parse(JsonParser jsonParser) throws IOException {
    GDPRConfig instance = new GDPRConfig();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Returns null, not a default GDPRConfig, when the top-level value is not an object.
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
  public void parseField(GDPRConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("anonymousMode".equals(fieldName)) {
      // getValueAsInt gives 0 for a value that cannot be read as a number, such as a JSON null or
      // a non-numeric string.
      instance.anonymousMode = jsonParser.getValueAsInt();
    } else if ("requestInterval".equals(fieldName)) {
      instance.requestInterval = jsonParser.getValueAsLong();
    }
  }

  @Override
  public void serialize(GDPRConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("anonymousMode", object.anonymousMode);
    jsonGenerator.writeNumberField("requestInterval", object.requestInterval);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
