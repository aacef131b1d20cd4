/*
 * Reads and writes OnlineStickerObject.Image as a JSON object with height, url and width. parse
 * checks for a starting object, feeds each field's value to parseField and skips whatever that
 * leaves unread. serialize always writes both sizes and writes url only when it is set.
 */
package com.belvitor.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class OnlineStickerObject$Image$$JsonObjectMapper extends JsonMapper<OnlineStickerObject.Image> {
  @Override
  public OnlineStickerObject.Image parse(JsonParser jsonParser) throws IOException {
    OnlineStickerObject.Image instance = new OnlineStickerObject.Image();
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
      // Skips any object or array under an unknown key so the loop keeps landing on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OnlineStickerObject.Image instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("height".equals(fieldName)) {
      // Uses Jackson's lenient int conversion, so a JSON null gives 0.
      instance.height = jsonParser.getValueAsInt();
    }
    else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString((String) null);
    }
    else if ("width".equals(fieldName)) {
      instance.width = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(OnlineStickerObject.Image object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the caller must already have opened the enclosing object, and
    // the three fields are written into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("height", object.height);
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    jsonGenerator.writeNumberField("width", object.width);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
