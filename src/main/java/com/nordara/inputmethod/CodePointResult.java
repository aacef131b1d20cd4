/*
 * Pairs a validity flag with an array of code points, returned together.
 */
package com.nordara.inputmethod;

public class CodePointResult {
    public final boolean isValid;
    public final int[] codePoints;

    public CodePointResult(boolean isValid, int[] codePoints) {
        this.isValid = isValid;
        this.codePoints = codePoints;
    }
}
