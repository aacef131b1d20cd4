/*
 * Reads and writes UpdateConfig as JSON for LoganSquare using Jackson's streaming parser, matching
 * the five keys declared on UpdateConfig. parse walks one object key by key and hands each value
 * to parseField, returning null when the input is not an object. serialize always writes the two
 * ints and writes each string only when it is not null.
 */
package com.belvitor.update;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class UpdateConfig$$JsonObjectMapper extends JsonMapper<UpdateConfig> {
  @Override
  public UpdateConfig parse(JsonParser jsonParser) throws IOException {
    UpdateConfig instance = new UpdateConfig();
    // Moves onto the first token when the parser has not started yet, so both a fresh parser and
    // one already on the object work.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Skipping the non-object value leaves the parser past it, so an enclosing reader can carry
      // on.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the key onto its value, which parseField then reads.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the whole value when it is an unread object or array, such as under an unknown key;
      // for scalars this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UpdateConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("hasNew".equals(fieldName)) {
      // getValueAsInt gives 0 for null or a value it cannot convert, so hasNew counts only when
      // the server sends 1.
      instance.hasNew = jsonParser.getValueAsInt();
    } else if ("releaseNote".equals(fieldName)) {
      instance.releaseNote = jsonParser.getValueAsString((String) null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString((String) null);
    } else if ("versionCode".equals(fieldName)) {
      instance.versionCode = jsonParser.getValueAsInt();
    } else if ("versionName".equals(fieldName)) {
      instance.versionName = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(UpdateConfig object, com.fasterxml.jackson.core.JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    generator.writeNumberField("hasNew", object.hasNew);
    if (object.releaseNote != null) {
      generator.writeStringField("releaseNote", object.releaseNote);
    }
    if (object.url != null) {
      generator.writeStringField("url", object.url);
    }
    // Ints have no null, so they are written even when 0.
    generator.writeNumberField("versionCode", object.versionCode);
    if (object.versionName != null) {
      generator.writeStringField("versionName", object.versionName);
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
