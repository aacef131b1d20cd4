package com.android.inputmethod.latin.utils;

import android.content.Context;

import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.nordara.inputmethod.SuggestedWords.Suggestion;

import java.util.Locale;

/**
 * Decides whether the best candidate replaces the typed word. Its score is normalized against the
 * best score a word of that length can get (frequency 255, every typed letter matched, the whole
 * word typed) and weighted by how much of it had to be edited; auto-correction happens when that
 * reaches the threshold of the settings.
 */
public final class AutoCorrectionUtils {
    private static final int MAX_INITIAL_SCORE = 255;
    private static final int TYPED_LETTER_MULTIPLIER = 2;
    private static final int FULL_WORD_MULTIPLIER = 2;
    private static final int KIND_WHITELIST = 3;

    private AutoCorrectionUtils() {
    }

    /**
     * @param typedWord      the typed word without its trailing quotes
     * @param blockOffensive possibly offensive words (frequency 0) never replace the typed word
     */
    public static boolean shouldAutoCorrect(Context context, Suggestion suggestion, String typedWord,
                                            float threshold, boolean blockOffensive, Locale locale) {
        if (suggestion == null || typedWord == null) {
            return false;
        }
        if (suggestion.hasKind(KIND_WHITELIST)) {
            return true;
        }
        if (blockOffensive && suggestion.dictionary != null
                && suggestion.dictionary.getFrequency(suggestion.word) == 0) {
            return false;
        }
        return normalizedScore(typedWord.toLowerCase(locale), suggestion.word.toLowerCase(locale),
                suggestion.score) >= threshold;
    }

    /**
     * 0 when nothing was typed, the candidate is made of spaces, or it had to be edited as a
     * whole.
     */
    static float normalizedScore(String before, String after, int score) {
        int beforeLength = before.length();
        int afterLength = after.length();
        if (beforeLength == 0 || afterLength == 0) {
            return 0f;
        }
        int spaceCount = 0;
        for (int i = 0; i < afterLength; i++) {
            if (after.charAt(i) == ' ') {
                spaceCount++;
            }
        }
        if (spaceCount == afterLength) {
            return 0f;
        }
        int distance = BaseDictionary.editDistance(before, after, afterLength);
        if (score <= 0 || distance >= afterLength) {
            return 0f;
        }
        float maxScore = score == Integer.MAX_VALUE ? Integer.MAX_VALUE
                : MAX_INITIAL_SCORE * (float) Math.pow(TYPED_LETTER_MULTIPLIER,
                Math.min(beforeLength, afterLength - spaceCount)) * FULL_WORD_MULTIPLIER;
        return (score / maxScore) * (1f - distance / (float) afterLength);
    }
}
