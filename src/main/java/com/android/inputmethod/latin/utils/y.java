package com.android.inputmethod.latin.utils;

import android.graphics.Paint;

public final class y {
    private y() {
    }

    /** Drops the cached sample text sizes, after the keyboard size changed. */
    public static void a() {
        InputRefresher.clearCache();
    }

    /** Width of the drawn text. */
    public static float c(String text, Paint paint) {
        return InputRefresher.measureStringWidth(text, paint);
    }
}
