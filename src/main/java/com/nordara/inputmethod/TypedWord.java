package com.nordara.inputmethod;

import org.checkerframework.checker.nullness.qual.NonNull;

public class TypedWord {
    @NonNull
    public final GestureTrace trace;
    public final boolean isSpaced;
    @NonNull
    public final String word;

    public TypedWord(@NonNull final GestureTrace trace, boolean isSpaced, @NonNull final String word) {
        this.trace = trace;
        this.isSpaced = isSpaced;
        this.word = word;
    }

    /**
     * Counts the number of trailing apostrophes in a character sequence, starting from the end.
     * @param str the character sequence to be counted
     * @return the number of trailing apostrophes
     */
    private static int countTrailingApostrophes(@NonNull final CharSequence str) {
        int i = str.length() - 1;
        while (i >= 0 && str.charAt(i) == '\'') {
            i--;
        }
        // Example: "rock''" has length 6 and the loop stops at i = 3, giving 5 - 3 = 2. An
        // all-apostrophe string returns its full length.
        return (str.length() - 1) - i;
    }

    /**
     * Fills the given int array with the code points of the inputted word for getSuggestions
     * purposes.
     *
     * @param codePoints The int array to fill with the word's code points from 0 to N.
     * @return The number of code points in the word.
     * -1 if the result wouldn't fit in the array.
     */
    public int fillCodePoints(@NonNull final int[] codePoints) {
        // Trailing apostrophes are excluded from what gets copied. For example, "rock''" uses only
        // the first 4 chars.
        final int wordLen = this.word.length() - countTrailingApostrophes(this.word);
        if (wordLen <= 0) {
            // The word probably consists solely of apostrophes.
            // There are no code points to suggest on.
            return 0;
        }
        // Counts code points, not chars, because copyCodePoints writes one element per code point.
        if (Character.codePointCount(this.word, 0, wordLen) > codePoints.length) {
            // Will never fit
            return -1;
        }
        // Each code point is lowercased while it is copied.
        return CodePoints.copyCodePoints(codePoints, this.word, 0, wordLen, true);
    }
}
