/*
 * Converts InstalledThemeConfig to and from JSON with the Jackson streaming API for LoganSquare:
 * parse walks one object field by field, handing each value to parseField, and serialize writes
 * the fields back under the same JSON names.
 */
package com.belvitor.keyboardtheme.installedapk;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class InstalledThemeConfig$$JsonObjectMapper extends JsonMapper<InstalledThemeConfig> {
  @Override
  public InstalledThemeConfig parse(JsonParser jsonParser) throws IOException {
    InstalledThemeConfig object = new InstalledThemeConfig();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object input, such as an array or a bare value, is skipped and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name to its value before parseField reads it.
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips the nested object or array of an unrecognised field so the next loop step lands on a
      // field name; for scalar values it does nothing.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(InstalledThemeConfig object, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown field names are ignored; a JSON null for name or resource_suffix leaves that field
    // null.
    if ("name".equals(fieldName)) {
      object.name = jsonParser.getValueAsString((String) null);
    } else if ("primary".equals(fieldName)) {
      object.primary = jsonParser.getValueAsBoolean();
    } else if ("resource_suffix".equals(fieldName)) {
      object.resourceSuffix = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(InstalledThemeConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets the fields be written inside an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are omitted, while primary is always written.
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeBooleanField("primary", object.primary);
    if (object.resourceSuffix != null) {
      jsonGenerator.writeStringField("resource_suffix", object.resourceSuffix);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
