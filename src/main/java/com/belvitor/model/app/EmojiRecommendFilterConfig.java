/*
 * Holds six integer settings read from JSON. All default to zero except the send-button size,
 * which starts at 48 and keeps that value when its key is missing. equals and hashCode use the
 * same set of fields, so equal instances always hash alike.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EmojiRecommendFilterConfig implements Config {

    @JsonField(name = "emoji_positive_number")
    public int emojiPositiveNumber = 0;
    @JsonField(name = "emoji_negative_number")
    public int emojiNegativeNumber = 0;
    @JsonField(name = "emoji_max_positive_number")
    public int emojiMaxPositiveNumber = 0;
    @JsonField(name = "emoji_max_negative_number")
    public int emojiMaxNegativeNumber = 0;
    @JsonField(name = "max_sentence")
    public int maxSentence = 0;
    @JsonField(name = "whatsapp_send_btn_size")
    public int whatsappSendBtnSize = 48;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes instead of using instanceof means a subclass instance never equals a
        // plain one.
        if (o == null || getClass() != o.getClass()) return false;

        EmojiRecommendFilterConfig that = (EmojiRecommendFilterConfig) o;

        if (emojiPositiveNumber != that.emojiPositiveNumber) return false;
        if (emojiNegativeNumber != that.emojiNegativeNumber) return false;
        if (emojiMaxPositiveNumber != that.emojiMaxPositiveNumber) return false;
        if (emojiMaxNegativeNumber != that.emojiMaxNegativeNumber) return false;
        return maxSentence == that.maxSentence;

    }

    /**
     * Accepts every instance whatever its values, so this check rejects no config of this type.
     */
    @Override
    public boolean isValidConfig() {
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields together with multiplier 31: with emojiPositiveNumber 1 and the rest 0,
        // the steps give 31, 961, 29791 and finally 923521.
        int result = emojiPositiveNumber;
        result = 31 * result + emojiNegativeNumber;
        result = 31 * result + emojiMaxPositiveNumber;
        result = 31 * result + emojiMaxNegativeNumber;
        result = 31 * result + maxSentence;
        return result;
    }
}
