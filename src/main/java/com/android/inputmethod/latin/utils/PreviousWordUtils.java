package com.android.inputmethod.latin.utils;

import com.nordara.inputmethod.WordComposer;

/**
 * The previous-word context of the text before the cursor.
 */
public final class PreviousWordUtils {
    private static final String SENTENCE_TERMINATORS = ".!?";

    private PreviousWordUtils() {
    }

    /**
     * The context made of the n-th last space-separated word of the text (n = 1: the last one):
     * EMPTY without text; DEFAULT (sentence start) when there are fewer words, or the word ends a
     * sentence or is made of separators only; else a context holding the word without its
     * trailing separators.
     *
     * @param separators the chars that end words
     */
    public static WordComposer getContextFromNthPreviousWord(CharSequence text, String separators, int n) {
        if (text == null) {
            return WordComposer.EMPTY;
        }
        final String[] words = text.toString().trim().split("\\s+");
        if (words.length < n || words[words.length - n].isEmpty()) {
            return WordComposer.DEFAULT;
        }
        String word = words[words.length - n];
        if (SENTENCE_TERMINATORS.indexOf(word.charAt(word.length() - 1)) >= 0) {
            return WordComposer.DEFAULT;
        }
        int end = word.length();
        while (end > 0 && separators.indexOf(word.charAt(end - 1)) >= 0) {
            end--;
        }
        if (end == 0) {
            return WordComposer.DEFAULT;
        }
        return new WordComposer(word.substring(0, end));
    }
}
