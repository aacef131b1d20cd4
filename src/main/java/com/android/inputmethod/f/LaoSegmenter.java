package com.android.inputmethod.f;

import java.util.List;
import java.util.Locale;

/**
 * Lao word segmenter. Lao is written without spaces between words, so the words are found
 * with the platform's dictionary-based word BreakIterator.
 */
public final class LaoSegmenter {
    private static final Locale LAO = new Locale("lo");

    private LaoSegmenter() {
    }

    /** Splits text at every word boundary, in order (WordBreaks.segment). */
    public static List<String> segment(String text) {
        return WordBreaks.segment(text, LAO);
    }
}
