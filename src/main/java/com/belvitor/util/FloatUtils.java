package com.belvitor.util;

import android.graphics.Typeface;
import android.text.TextUtils;

public class FloatUtils {
    private static final float EPSILON = 1e-6f;

    /**
     * Equal within 1e-6, so sentinel values such as -1 and 0 compare safely.
     */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    /**
     * A non-empty string.
     */
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static Typeface makeBold(Typeface typeface) {
        return Typeface.create(typeface, Typeface.BOLD);
    }
}
