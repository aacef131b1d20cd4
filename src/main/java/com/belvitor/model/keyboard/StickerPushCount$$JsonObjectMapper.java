/*
 * Converts StickerPushCount to and from a JSON object holding one integer, pushCount. parse
 * positions on the object, reads each key through parseField and skips anything else, so
 * {"pushCount": 3, "extra": {...}} yields pushCount 3.
 */
package com.belvitor.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class StickerPushCount$$JsonObjectMapper extends JsonMapper<StickerPushCount> {
  @Override
  public StickerPushCount parse(JsonParser jsonParser) throws IOException {
    StickerPushCount instance = new StickerPushCount();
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
  public void parseField(StickerPushCount instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("pushCount".equals(fieldName)) {
      // A JSON null gives 0, the same value an absent key leaves.
      instance.pushCount = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(StickerPushCount object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Always written, since an int cannot be null.
    jsonGenerator.writeNumberField("pushCount", object.pushCount);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
