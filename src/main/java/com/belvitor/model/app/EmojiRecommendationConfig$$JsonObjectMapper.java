/*
 * Converts an EmojiRecommendationConfig to and from a JSON object with one double and six integer
 * members. parse reads member by member and dispatches each key to parseField, which ignores
 * unknown keys. serialize writes every field back under the key that parseField reads it from.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class EmojiRecommendationConfig$$JsonObjectMapper extends JsonMapper<EmojiRecommendationConfig> {
  @Override
  public EmojiRecommendationConfig parse(JsonParser jsonParser) throws IOException {
    EmojiRecommendationConfig instance = new EmojiRecommendationConfig();
    // Steps onto the first token when the parser has not been advanced yet, so this works on a
    // fresh parser or on one already positioned on the object.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or any other non-object value yields null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Passes over any object or array value that parseField did not consume, which keeps the
      // loop aligned on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EmojiRecommendationConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("create_index_time".equals(fieldName)) {
      instance.createIndexTime = jsonParser.getIntValue();
    } else if ("distance_similarity_rate".equals(fieldName)) {
      // An integer token is accepted too and widened, so 1 is stored as 1.0.
      instance.distanceSimilarityRate = jsonParser.getDoubleValue();
    } else if ("emoji_count_threshold".equals(fieldName)) {
      instance.emojiCountThreshold = jsonParser.getIntValue();
    } else if ("max_sentence".equals(fieldName)) {
      instance.maxSentence = jsonParser.getIntValue();
    } else if ("max_sentence_length".equals(fieldName)) {
      instance.maxSentenceLength = jsonParser.getIntValue();
    } else if ("max_sentence_to_save".equals(fieldName)) {
      // The key max_sentence_to_save is stored in maxSentenceSave; serialize uses the same key, so
      // the round trip keeps the value.
      instance.maxSentenceSave = jsonParser.getIntValue();
    } else if ("whatsapp_send_btn_size".equals(fieldName)) {
      instance.whatsappSendBtnSize = jsonParser.getIntValue();
    }
  }

  @Override
  public void serialize(EmojiRecommendationConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Pass false when this object's members are being written into an object the caller has
    // already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("create_index_time", object.createIndexTime);
    jsonGenerator.writeNumberField("distance_similarity_rate", object.distanceSimilarityRate);
    jsonGenerator.writeNumberField("emoji_count_threshold", object.emojiCountThreshold);
    jsonGenerator.writeNumberField("max_sentence", object.maxSentence);
    jsonGenerator.writeNumberField("max_sentence_length", object.maxSentenceLength);
    jsonGenerator.writeNumberField("max_sentence_to_save", object.maxSentenceSave);
    jsonGenerator.writeNumberField("whatsapp_send_btn_size", object.whatsappSendBtnSize);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
