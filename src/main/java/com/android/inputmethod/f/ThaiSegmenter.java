package com.android.inputmethod.f;

import java.util.List;
import java.util.Locale;

/**
 * Thai word segmenter. Thai is written without spaces between words, so the words are found
 * with the platform's dictionary-based word BreakIterator.
 */
public final class ThaiSegmenter {
    private static final Locale THAI = new Locale("th");

    private ThaiSegmenter() {
    }

    /** Splits text at every word boundary, in order (WordBreaks.segment). */
    public static List<String> segment(String text) {
        return WordBreaks.segment(text, THAI);
    }
}
