/*
 * Reads and writes AppConfig as a JSON object whose six keys each hold a nested config object.
 * parse steps through the outer object key by key. parseField sends each known key to the mapper
 * for that nested type, which consumes the whole nested object; unknown keys fall to skipChildren
 * in parse. serialize writes each non-null nested config under its key with its own braces, so
 * absent sections are omitted rather than written as null.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.belvitor.model.keyboard.ConfigDomainAd;
import com.belvitor.model.keyboard.ConfigDomains;

import java.io.IOException;

public final class AppConfig$$JsonObjectMapper extends JsonMapper<AppConfig> {

  /**
   * Nested mappers are looked up from LoganSquare once, when this class is initialised, and reused
   * for every parse and serialize call.
   */
  private static final JsonMapper<EmojiRecommendationConfig> EMOJI_RECOMMENDATION_CONFIG_MAPPER = LoganSquare.mapperFor(EmojiRecommendationConfig.class);
  private static final JsonMapper<PushMsgConfig> PUSH_MSG_CONFIG_MAPPER = LoganSquare.mapperFor(PushMsgConfig.class);
  private static final JsonMapper<KappiKeyboardConfig> KAPPI_KEYBOARD_CONFIG_MAPPER = LoganSquare.mapperFor(KappiKeyboardConfig.class);
  private static final JsonMapper<ConfigDomainAd> CONFIG_DOMAIN_AD_MAPPER = LoganSquare.mapperFor(ConfigDomainAd.class);
  private static final JsonMapper<EmojiRecommendFilterConfig> EMOJI_RECOMMEND_FILTER_CONFIG_MAPPER = LoganSquare.mapperFor(EmojiRecommendFilterConfig.class);

  private static final JsonMapper<ConfigDomains> CONFIG_DOMAINS_MAPPER  = LoganSquare.mapperFor(ConfigDomains.class);

  @Override
  public AppConfig parse(JsonParser jsonParser) throws IOException {
    AppConfig instance = new AppConfig();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // For each key the parser is moved onto the value before parseField. This is the position the
    // nested mappers expect, because their parse then sees START_OBJECT as the current token.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a nested parse the current token is that object's closing brace, on which
      // skipChildren does nothing. For an unknown key whose value is an object or array, it skips
      // the whole value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AppConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("navigation_ad_config".equals(fieldName)) {
      // A value that is not an object, for example null or a string, makes the nested mapper
      // return null, so the field ends up null.
      instance.adDomains = CONFIG_DOMAIN_AD_MAPPER.parse(jsonParser);
    }else if ("navigation_predict_config".equals(fieldName)) {
      instance.configDomains = CONFIG_DOMAINS_MAPPER.parse(jsonParser);
    }else if ("emoji_recommendation_config".equals(fieldName)) {
      instance.emojiConfig = EMOJI_RECOMMENDATION_CONFIG_MAPPER.parse(jsonParser);
    } else if ("emoji_filter_config".equals(fieldName)) {
      instance.emojiRecommendFilterConfig = EMOJI_RECOMMEND_FILTER_CONFIG_MAPPER.parse(jsonParser);
    } else if ("kappi_keyboard_config".equals(fieldName)) {
      instance.kappiKeyboardConfig = KAPPI_KEYBOARD_CONFIG_MAPPER.parse(jsonParser);
    }else if ("push_msg_config".equals(fieldName)) {
      instance.pushMsgConfig = PUSH_MSG_CONFIG_MAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(AppConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.adDomains != null) {
      jsonGenerator.writeFieldName("navigation_ad_config");
      // true asks the nested mapper to write its own braces, since only the field name was written
      // here.
      CONFIG_DOMAIN_AD_MAPPER.serialize(object.adDomains, jsonGenerator, true);
    }

    if (object.configDomains != null) {
      jsonGenerator.writeFieldName("navigation_predict_config");
      CONFIG_DOMAINS_MAPPER.serialize(object.configDomains, jsonGenerator, true);
    }

    if (object.emojiConfig != null) {
      jsonGenerator.writeFieldName("emoji_recommendation_config");
      EMOJI_RECOMMENDATION_CONFIG_MAPPER.serialize(object.emojiConfig, jsonGenerator, true);
    }

    if (object.emojiRecommendFilterConfig != null) {
      jsonGenerator.writeFieldName("emoji_filter_config");
      EMOJI_RECOMMEND_FILTER_CONFIG_MAPPER.serialize(object.emojiRecommendFilterConfig, jsonGenerator, true);
    }

    if (object.kappiKeyboardConfig != null) {
      jsonGenerator.writeFieldName("kappi_keyboard_config");
      KAPPI_KEYBOARD_CONFIG_MAPPER.serialize(object.kappiKeyboardConfig, jsonGenerator, true);
    }

    if (object.pushMsgConfig != null) {
      jsonGenerator.writeFieldName("push_msg_config");
      PUSH_MSG_CONFIG_MAPPER.serialize(object.pushMsgConfig, jsonGenerator, true);
    }


    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
