/*
 * Maps SupportAppContent to and from JSON whose snake_case keys cover_url, open_url and share_url
 * stand for the camelCase fields, alongside key and type. parse expects an object, sends each
 * value to parseField and skips what that leaves unread; a non-object input returns null.
 * serialize writes each of the five strings only when it is non-null, so an object with only key
 * set becomes {"key":"..."}.
 */
package com.belvitor.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class SupportAppContent$$JsonObjectMapper extends JsonMapper<SupportAppContent> {
  @Override
  public SupportAppContent parse(JsonParser jsonParser) throws IOException {
    SupportAppContent instance = new SupportAppContent();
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
      // Skips an object or array under an unknown key so it cannot derail the field loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SupportAppContent instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cover_url".equals(fieldName)) {
      // A JSON null or a nested object gives null, while numbers and booleans come back as their
      // text: 7 becomes "7".
      instance.coverUrl = jsonParser.getValueAsString((String) null);
    }
    else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString((String) null);
    }
    else if ("open_url".equals(fieldName)) {
      instance.openUrl = jsonParser.getValueAsString((String) null);
    }
    else if ("share_url".equals(fieldName)) {
      instance.shareUrl = jsonParser.getValueAsString((String) null);
    }
    else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(SupportAppContent object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already started.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.coverUrl != null) {
      jsonGenerator.writeStringField("cover_url", object.coverUrl);
    }
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.openUrl != null) {
      jsonGenerator.writeStringField("open_url", object.openUrl);
    }
    if (object.shareUrl != null) {
      jsonGenerator.writeStringField("share_url", object.shareUrl);
    }
    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
