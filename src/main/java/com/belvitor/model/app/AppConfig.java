/*
 * Top-level app configuration made of six nested config sections, each bound to a snake_case JSON
 * key by its JsonField annotation.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.belvitor.model.keyboard.ConfigDomainAd;
import com.belvitor.model.keyboard.ConfigDomains;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class AppConfig implements Config {
    /**
     * Same value as Integer.MIN_VALUE.
     */
    public static final int INVALID_DATA = -0x80000000;

    @JsonField(name = "emoji_recommendation_config")
    public EmojiRecommendationConfig emojiConfig;

    @JsonField(name = "emoji_filter_config")
    public EmojiRecommendFilterConfig emojiRecommendFilterConfig;

    @JsonField(name = "push_msg_config")
    public PushMsgConfig pushMsgConfig;

    @JsonField(name = "kappi_keyboard_config")
    public KappiKeyboardConfig kappiKeyboardConfig;

    @JsonField(name = "navigation_ad_config")
    public ConfigDomainAd adDomains;

    @JsonField(name = "navigation_predict_config")
    public ConfigDomains configDomains;

    /**
     * Always reports true, whatever sections are present or null.
     */
    @Override
    public boolean isValidConfig() {
        return true;
    }
}
