package com.android.inputmethod.f;

import java.text.BreakIterator;
import java.util.ArrayList;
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

    /**
     * Splits text at every word boundary, in order. The pieces between words (spaces,
     * punctuation) are kept, so the pieces joined give back the text and the last piece ends at
     * its end.
     */
    public static List<String> segment(String text) {
        final List<String> segments = new ArrayList<>();
        final BreakIterator iterator = BreakIterator.getWordInstance(THAI);
        iterator.setText(text);
        int start = iterator.first();
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            segments.add(text.substring(start, end));
        }
        return segments;
    }
}
