/*
 * Reads and writes BlackList.Editor as JSON, with one key per public field under the same name.
 * parse builds the Editor with its no-arg constructor, so any int key missing from the input keeps
 * the NO_DATA marker, which Editor.equals treats as matching anything. parseField fills one field
 * for each recognised key and ignores all others. serialize writes every int field unconditionally
 * and each string only when it is non-null.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class BlackList$Editor$$JsonObjectMapper extends JsonMapper<BlackList.Editor> {

  @Override
  public BlackList.Editor parse(JsonParser jsonParser) throws IOException {
    // Created before the token check so that fields absent from the JSON keep the defaults set in
    // Editor.
    BlackList.Editor instance = new BlackList.Editor();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // JSON null returns null, which is what a null "editor" value inside a Websites object
      // becomes.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested content under unknown keys so that the next nextToken lands on a key or on
      // END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BlackList.Editor instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("actionId".equals(fieldName)) {
      // getIntValue reads the current numeric token; every int key in this method goes through it.
      instance.actionId = jsonParser.getIntValue();
    } else if ("actionLabel".equals(fieldName)) {
      // For a JSON null value the given default null is returned, so the string field stays null.
      instance.actionLabel = jsonParser.getValueAsString(null);
    } else if ("fieldId".equals(fieldName)) {
      instance.fieldId = jsonParser.getIntValue();
    } else if ("fieldName".equals(fieldName)) {
      instance.fieldName = jsonParser.getValueAsString(null);
    } else if ("hintText".equals(fieldName)) {
      instance.hintText = jsonParser.getValueAsString(null);
    } else if ("imeOptions".equals(fieldName)) {
      instance.imeOptions = jsonParser.getIntValue();
    } else if ("initialCapsMode".equals(fieldName)) {
      instance.initialCapsMode = jsonParser.getIntValue();
    } else if ("initialSelEnd".equals(fieldName)) {
      instance.initialSelEnd = jsonParser.getIntValue();
    } else if ("initialSelStart".equals(fieldName)) {
      instance.initialSelStart = jsonParser.getIntValue();
    } else if ("inputType".equals(fieldName)) {
      instance.inputType = jsonParser.getIntValue();
    } else if ("label".equals(fieldName)) {
      instance.label = jsonParser.getValueAsString(null);
    } else if ("packageName".equals(fieldName)) {
      instance.packageName = jsonParser.getValueAsString(null);
    } else if ("privateImeOptions".equals(fieldName)) {
      instance.privateImeOptions = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(BlackList.Editor object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Ints are written even when they hold the NO_DATA marker. An Editor built with the no-arg
    // constructor and given only a package name therefore writes that marker under each int key.
    // Reading it back restores the marker, and equals still skips those fields.
    jsonGenerator.writeNumberField("actionId", object.actionId);
    if (object.actionLabel != null) {
      jsonGenerator.writeStringField("actionLabel", object.actionLabel);
    }
    jsonGenerator.writeNumberField("fieldId", object.fieldId);
    if (object.fieldName != null) {
      jsonGenerator.writeStringField("fieldName", object.fieldName);
    }
    if (object.hintText != null) {
      jsonGenerator.writeStringField("hintText", object.hintText);
    }
    jsonGenerator.writeNumberField("imeOptions", object.imeOptions);
    jsonGenerator.writeNumberField("initialCapsMode", object.initialCapsMode);
    jsonGenerator.writeNumberField("initialSelEnd", object.initialSelEnd);
    jsonGenerator.writeNumberField("initialSelStart", object.initialSelStart);
    jsonGenerator.writeNumberField("inputType", object.inputType);
    if (object.label != null) {
      jsonGenerator.writeStringField("label", object.label);
    }
    if (object.packageName != null) {
      jsonGenerator.writeStringField("packageName", object.packageName);
    }
    if (object.privateImeOptions != null) {
      jsonGenerator.writeStringField("privateImeOptions", object.privateImeOptions);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
