/*
 * Holds the meme configuration read from JSON and decides whether it can be used. isValidConfig
 * requires positive width and height, non-empty activeSubtype and packageNames, and non-negative
 * limitWord and maxLocal. It also requires at least one active word unless ignoreWords is set.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Meme配置对象
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ConfigMeme implements Config {

    @JsonField(name = "active_subtype")
    public List<String> activeSubtype;
    @JsonField(name = "active_words")
    public List<String> activeWords;
    /**
     * This field has no JsonField annotation, but it is public, so the NONPRIVATE_FIELDS policy
     * still maps it under the key height, as it does width.
     */
    public int height;
    @JsonField(name = "ignore_words")
    public boolean ignoreWords;
    @JsonField(name = "limit_word")
    public int limitWord;
    @JsonField(name = "max_local")
    public int maxLocal;
    @JsonField(name = "package_names")
    public List<String> packageNames;
    public int width;

    @Override
    public boolean isValidConfig() {
        //检查数值
        if (width <= 0 || height <= 0) {
            return false;
        }

        if (activeSubtype == null || activeSubtype.isEmpty()) {
            return false;
        }

        if (packageNames == null || packageNames.isEmpty()) {
            return false;
        }

        // Zero is accepted for both, so a config that never sets limit_word or max_local still
        // passes.
        if (limitWord < 0 || maxLocal < 0) {
            return false;
        }

        // With ignoreWords true, a null or empty activeWords passes. With it false, activeWords =
        // [] makes the config invalid.
        if (!ignoreWords && (activeWords == null || activeWords.size() <= 0)) {
            return false;
        }
        return true;
    }

}
