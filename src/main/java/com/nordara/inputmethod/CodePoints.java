/*
 * Converts text into arrays of Unicode code points, so a surrogate pair becomes one int rather
 * than two chars.
 */
package com.nordara.inputmethod;

import org.checkerframework.checker.nullness.qual.NonNull;

public class CodePoints {
    private static final int[] EMPTY = new int[0];

    public static int[] toCodePointArray(@NonNull final String text) {
        // A null argument still yields an empty array despite the annotation
        if (text == null) return EMPTY;
        final int length = text.length();
        // Sized by code points, not chars: a letter followed by one surrogate pair has length 3
        // but yields a 2-element array.
        final int[] codePoints = new int[text.codePointCount(0, length)];
        int destIndex = 0;
        for (int index = 0; index < text.length(); ) {
            final int codePoint = text.codePointAt(index);
            codePoints[destIndex] = codePoint;
            index = text.offsetByCodePoints(index, 1);
            destIndex += 1;
        }
        return codePoints;
    }

    public static int copyCodePoints(final int[] destination, final CharSequence text,
                                     final int start, final int end, final boolean lowerCase) {
        // The caller must size destination for every code point in text[start, end); writing
        // always begins at index 0, and the result is the count written, 0 when start equals end.
        int destIndex = 0;
        for (int srcIndex = start; srcIndex < end;
             srcIndex = Character.offsetByCodePoints(text, srcIndex, 1)) {
            final int codePoint = Character.codePointAt(text, srcIndex);
            destination[destIndex] = lowerCase ? Character.toLowerCase(codePoint) : codePoint;
            destIndex++;
        }
        return destIndex;
    }
}
