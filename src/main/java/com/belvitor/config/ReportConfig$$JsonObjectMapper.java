/*
 * Converts ReportConfig to and from JSON as a one-field object keyed f. parse reads the object's
 * fields through parseField and ignores unknown keys. serialize always writes frequency, including
 * 0.
 */
package com.belvitor.config;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class ReportConfig$$JsonObjectMapper extends JsonMapper<ReportConfig> {

  @Override
  public ReportConfig parse(JsonParser jsonParser) throws IOException {
    ReportConfig instance = new ReportConfig();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value gives null, so an enclosing mapper stores null for this section.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the contents of a nested array or object under an unknown key so the loop stays on
      // field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ReportConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsInt returns 0 for a value it cannot convert, the same as a missing key.
    if ("f".equals(fieldName)) {
      instance.frequency = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ReportConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("f", object.frequency);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
