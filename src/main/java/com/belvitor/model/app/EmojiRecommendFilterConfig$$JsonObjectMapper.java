/*
 * Converts an EmojiRecommendFilterConfig to and from a JSON object with six integer members under
 * snake_case keys. parse walks the object one member at a time and hands each key and its value
 * token to parseField. parseField sets the matching field and ignores any other key, so fields
 * that are absent from the input keep the defaults set by the new instance. serialize writes all
 * six fields back under the same keys.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class EmojiRecommendFilterConfig$$JsonObjectMapper extends JsonMapper<EmojiRecommendFilterConfig> {
  @Override
  public EmojiRecommendFilterConfig parse(JsonParser jsonParser) throws IOException {
    EmojiRecommendFilterConfig instance = new EmojiRecommendFilterConfig();
    // A parser that has not been advanced has no current token, so step onto the first one; a
    // parser already positioned on an object is used as it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, yields null; skipChildren
    // moves past an array or object so that the caller's parser ends on its closing token.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested object or array that parseField left unread, as for an unknown key, so the
      // next nextToken lands on a field name; for a scalar value it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EmojiRecommendFilterConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("emoji_max_negative_number".equals(fieldName)) {
      // A non-numeric value makes Jackson throw here; if a key is repeated, the later value
      // overwrites the earlier one.
      instance.emojiMaxNegativeNumber = jsonParser.getIntValue();
    } else if ("emoji_max_positive_number".equals(fieldName)) {
      instance.emojiMaxPositiveNumber = jsonParser.getIntValue();
    } else if ("emoji_negative_number".equals(fieldName)) {
      instance.emojiNegativeNumber = jsonParser.getIntValue();
    } else if ("emoji_positive_number".equals(fieldName)) {
      instance.emojiPositiveNumber = jsonParser.getIntValue();
    } else if ("max_sentence".equals(fieldName)) {
      instance.maxSentence = jsonParser.getIntValue();
    } else if ("whatsapp_send_btn_size".equals(fieldName)) {
      instance.whatsappSendBtnSize = jsonParser.getIntValue();
    }
  }

  @Override
  public void serialize(EmojiRecommendFilterConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false the caller has already opened the object, so only the members are written into
    // it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("emoji_max_negative_number", object.emojiMaxNegativeNumber);
    jsonGenerator.writeNumberField("emoji_max_positive_number", object.emojiMaxPositiveNumber);
    jsonGenerator.writeNumberField("emoji_negative_number", object.emojiNegativeNumber);
    jsonGenerator.writeNumberField("emoji_positive_number", object.emojiPositiveNumber);
    jsonGenerator.writeNumberField("max_sentence", object.maxSentence);
    jsonGenerator.writeNumberField("whatsapp_send_btn_size", object.whatsappSendBtnSize);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
