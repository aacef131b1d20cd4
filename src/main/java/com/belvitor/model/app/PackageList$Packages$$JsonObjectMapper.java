/*
 * Converts a single PackageList.Packages entry to and from a JSON object holding one "packageName"
 * string. parse walks the object's pairs through parseField, which ignores every other key.
 * serialize writes that key only when it is non-null.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class PackageList$Packages$$JsonObjectMapper extends JsonMapper<PackageList.Packages> {

  @Override
  public PackageList.Packages parse(JsonParser jsonParser) throws IOException {
    PackageList.Packages instance = new PackageList.Packages();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object gives null. The PackageList mapper stores that null as a list
    // entry.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested objects or arrays under keys that parseField ignores, so parsing continues at
      // the next name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PackageList.Packages instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("packageName".equals(fieldName)) {
      // getValueAsString with a null default gives null for a JSON null or for an object or array
      // value.
      instance.packageName = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(PackageList.Packages object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    if (object.packageName != null) {
      generator.writeStringField("packageName", object.packageName);
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
