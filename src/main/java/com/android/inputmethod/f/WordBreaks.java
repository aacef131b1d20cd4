package com.android.inputmethod.f;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The word pieces of a text written without spaces between words, found with the platform's
 * dictionary-based word BreakIterator for its language.
 */
final class WordBreaks {
    private WordBreaks() {
    }

    /**
     * Splits text at every word boundary, in order. The pieces between words (spaces,
     * punctuation) are kept, so the pieces joined give back the text and the last piece ends at
     * its end.
     */
    static List<String> segment(String text, Locale locale) {
        final List<String> segments = new ArrayList<>();
        final BreakIterator iterator = BreakIterator.getWordInstance(locale);
        iterator.setText(text);
        int start = iterator.first();
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            segments.add(text.substring(start, end));
        }
        return segments;
    }
}
