/*
 * Reads and writes Designer as a flat JSON object with the string keys cover, description, icon,
 * key, link and name and the numeric key id. parse moves field by field and passes each one to
 * parseField, which matches the key and fills one member. Unknown keys are passed over. serialize
 * writes keys in alphabetical order. It leaves out null strings but always writes id, so an absent
 * id comes back out as 0.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Designer$$JsonObjectMapper extends JsonMapper<Designer> {

  @Override
  public Designer parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    Designer instance = new Designer();
    // Only a parser with no current token is advanced. This lets the mapper start on a fresh
    // parser or on a value inside a larger document.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as JSON null, is passed over and gives null.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For scalar values this does nothing. For an unknown key whose value is an object or array,
      // it moves past the whole value so the loop lands on the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Designer instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    if ("cover".equals(fieldName)) {
      // A JSON null value gives null, and a number or boolean is read as its text.
      instance.cover = jsonParser.getValueAsString((String)null);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString((String)null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString((String)null);
    } else if ("id".equals(fieldName)) {
      // A numeric string such as "42" becomes 42. Null or unconvertible values leave 0.
      instance.id = jsonParser.getValueAsInt();
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString((String)null);
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.getValueAsString((String)null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String)null);
    } 
  }

  @Override
  public void serialize(Designer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null strings produce no key at all, so parsing the output back gives null for them again.
    if (object.cover != null) {
      jsonGenerator.writeStringField("cover", object.cover);
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    // id is a primitive and is written unconditionally.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.link != null) {
      jsonGenerator.writeStringField("link", object.link);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
