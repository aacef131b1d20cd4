/*
 * Converts MultiRecommendPopupSticker to and from JSON with Jackson's streaming API. parse checks
 * that the value is an object, then hands each field to parseField, and serialize writes the
 * non-null fields back. The nested image goes both ways through one shared KikaImage mapper.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class MultiRecommendPopupSticker$$JsonObjectMapper extends JsonMapper<MultiRecommendPopupSticker> {
  /**
   * Looked up once when the class loads and reused for every image value.
   */
  private static final JsonMapper<MultiRecommendPopupSticker.KikaImage> COM_VICT_INPUTMETHOD_KEYBOARD_POP_FLASH_MODEL_MULTIRECOMMENDPOPUPSTICKER_KIKAIMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(MultiRecommendPopupSticker.KikaImage.class);

  @Override
  public MultiRecommendPopupSticker parse(JsonParser jsonParser) throws IOException {
    MultiRecommendPopupSticker instance = new MultiRecommendPopupSticker();
    // A fresh parser has no current token yet, so it is moved onto the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as JSON null or an array, is skipped whole and gives
    // null, not an empty sticker.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any object or array value that parseField left unread, such as an unknown field
      // holding an object, so the next step lands on a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MultiRecommendPopupSticker instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown names are ignored. getValueAsString gives null for JSON null or a structured value,
    // and gives the text of a number or boolean.
    if ("iconUrl".equals(fieldName)) {
      instance.iconUrl = jsonParser.getValueAsString((String) null);
    } else if ("image".equals(fieldName)) {
      instance.image = COM_VICT_INPUTMETHOD_KEYBOARD_POP_FLASH_MODEL_MULTIRECOMMENDPOPUPSTICKER_KIKAIMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString((String) null);
    } else if ("packageId".equals(fieldName)) {
      instance.packageId = jsonParser.getValueAsString((String) null);
    } else if ("sourceText".equals(fieldName)) {
      instance.sourceText = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(MultiRecommendPopupSticker object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out, so a round trip keeps them null.
    if (object.iconUrl != null) {
      jsonGenerator.writeStringField("iconUrl", object.iconUrl);
    }
    if (object.image != null) {
      jsonGenerator.writeFieldName("image");
      COM_VICT_INPUTMETHOD_KEYBOARD_POP_FLASH_MODEL_MULTIRECOMMENDPOPUPSTICKER_KIKAIMAGE__JSONOBJECTMAPPER.serialize(object.image, jsonGenerator, true);
    }
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.packageId != null) {
      jsonGenerator.writeStringField("packageId", object.packageId);
    }
    if (object.sourceText != null) {
      jsonGenerator.writeStringField("sourceText", object.sourceText);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
