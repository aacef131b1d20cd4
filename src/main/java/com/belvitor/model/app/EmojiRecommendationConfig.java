/*
 * Holds a similarity rate and several integer limits read from JSON. None of the fields has an
 * initializer, so a key missing from the input leaves 0 or 0.0. equals and hashCode cover the same
 * six fields, including the double, so equal instances hash alike.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EmojiRecommendationConfig implements Config {

    @JsonField(name = "distance_similarity_rate")
    public double distanceSimilarityRate;

    @JsonField(name = "max_sentence")
    public int maxSentence;

    @JsonField(name = "max_sentence_to_save")
    public int maxSentenceSave;

    @JsonField(name = "create_index_time")
    public int createIndexTime;

    @JsonField(name = "max_sentence_length")
    public int maxSentenceLength;

    @JsonField(name = "emoji_count_threshold")
    public int emojiCountThreshold;

    @JsonField(name = "whatsapp_send_btn_size")
    public int whatsappSendBtnSize;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmojiRecommendationConfig that = (EmojiRecommendationConfig) o;

        // Double.compare, unlike !=, treats two NaN values as equal and 0.0 and -0.0 as different,
        // which matches the bit pattern that hashCode uses.
        if (Double.compare(that.distanceSimilarityRate, distanceSimilarityRate) != 0) return false;
        if (maxSentence != that.maxSentence) return false;
        if (maxSentenceSave != that.maxSentenceSave) return false;
        if (createIndexTime != that.createIndexTime) return false;
        if (maxSentenceLength != that.maxSentenceLength) return false;
        return emojiCountThreshold == that.emojiCountThreshold;

    }

    @Override
    public boolean isValidConfig() {
        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(distanceSimilarityRate);
        // Folds the 64-bit pattern into an int by XOR-ing its high and low halves; for 0.0 the
        // bits are all zero, so the seed is 0 and the hash comes from the int fields alone.
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + maxSentence;
        result = 31 * result + maxSentenceSave;
        result = 31 * result + createIndexTime;
        result = 31 * result + maxSentenceLength;
        result = 31 * result + emojiCountThreshold;
        return result;
    }
}
