package com.android.inputmethod.latin.utils;

/**
 * A word found in the text around the cursor.
 */
public final class x {
    /** The word: the text from start to end. */
    public final CharSequence a;

    /**
     * @param cursor the cursor offset in the text; the word is located relative to it by the
     *               caller
     */
    public x(CharSequence text, int start, int end, int cursor) {
        this.a = text.subSequence(start, end);
    }
}
