package com.android.inputmethod.latin.utils;

/**
 * A word found in the text around the cursor.
 */
public final class TextRange {
    /** The word: the text from start to end. */
    public final CharSequence word;

    /**
     * @param cursor the cursor offset in the text; the word is located relative to it by the
     *               caller
     */
    public TextRange(CharSequence text, int start, int end, int cursor) {
        this.word = text.subSequence(start, end);
    }
}
