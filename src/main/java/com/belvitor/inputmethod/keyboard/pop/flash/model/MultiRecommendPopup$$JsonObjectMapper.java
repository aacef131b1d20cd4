/*
 * LoganSquare mapper for MultiRecommendPopup. It reads the type string and a nested sticker object
 * through the sticker mapper, and writes each of them only when it is non-null.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class MultiRecommendPopup$$JsonObjectMapper extends JsonMapper<MultiRecommendPopup> {
  private static final JsonMapper<MultiRecommendPopupSticker> stickerMapper = LoganSquare.mapperFor(MultiRecommendPopupSticker.class);

  @Override
  public MultiRecommendPopup parse(JsonParser jsonParser) throws IOException {
    MultiRecommendPopup instance = new MultiRecommendPopup();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped whole and gives null, which the group mapper stores as a null
    // list item.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Same field loop as the group mapper: move to the value, parse known names, and skip any
    // nested value of an unknown field.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MultiRecommendPopup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("sticker".equals(fieldName)) {
      // The sticker mapper receives the parser positioned on the value's first token.
      instance.sticker = stickerMapper.parse(jsonParser);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(MultiRecommendPopup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.sticker != null) {
      jsonGenerator.writeFieldName("sticker");
      // Passes true because the sticker is written as its own nested object under the field name.
      stickerMapper.serialize(object.sticker, jsonGenerator, true);
    }

    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
