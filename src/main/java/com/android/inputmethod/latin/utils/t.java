package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

public final class t {
    private t() {
    }

    /** The two texts joined, spans kept. */
    public static CharSequence a(CharSequence first, CharSequence second) {
        return TextUtils.concat(first, second);
    }
}
