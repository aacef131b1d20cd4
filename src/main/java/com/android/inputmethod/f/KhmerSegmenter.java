package com.android.inputmethod.f;

import java.util.List;
import java.util.Locale;

/**
 * Khmer word segmenter. Khmer is written without spaces between words, so the words are found
 * with the platform's dictionary-based word BreakIterator.
 */
public final class KhmerSegmenter {
    private static final Locale KHMER = new Locale("km");

    private KhmerSegmenter() {
    }

    /** Splits text at every word boundary, in order (WordBreaks.segment). */
    public static List<String> segment(String text) {
        return WordBreaks.segment(text, KHMER);
    }
}
