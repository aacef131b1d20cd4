/*
 * Reads and writes Dict as a flat JSON object with the string keys download_url, icon, language
 * and name and the numeric key version. parse walks the object field by field and passes each one
 * to parseField, which matches the key and fills one member. Unknown keys are passed over.
 * serialize leaves out null strings but always writes version, so an absent version comes back out
 * as 0.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Dict$$JsonObjectMapper extends JsonMapper<Dict> {

  @Override
  public Dict parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    Dict instance = new Dict();
    // A parser with no current token is advanced once. One already on a value is used as is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, is passed over and yields null.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an unknown key holding an object or array, this moves past the whole value. For
      // scalars it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Dict instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    if ("download_url".equals(fieldName)) {
      // JSON null gives null, and a number is read as its text.
      instance.downloadUrl = jsonParser.getValueAsString((String)null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString((String)null);
    } else if ("language".equals(fieldName)) {
      instance.language = jsonParser.getValueAsString((String)null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String)null);
    } else if ("version".equals(fieldName)) {
      // A numeric string such as "3" becomes 3. Null or unconvertible text gives 0.
      instance.version = jsonParser.getValueAsInt();
    } 
  }

  @Override
  public void serialize(Dict object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Each string is written only when non-null, so null stays null across a write and re-parse.
    if (object.downloadUrl != null) {
      jsonGenerator.writeStringField("download_url", object.downloadUrl);
    }
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    if (object.language != null) {
      jsonGenerator.writeStringField("language", object.language);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    // Written unconditionally because version is a primitive.
    jsonGenerator.writeNumberField("version", object.version);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
