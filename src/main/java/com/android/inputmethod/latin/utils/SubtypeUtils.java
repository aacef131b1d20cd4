package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

public final class SubtypeUtils {
    /** Separates the subtypes of a stored subtype list. */
    public static final String SUBTYPE_SEPARATOR = ";";

    private SubtypeUtils() {
    }

    public static String join(String[] subtypes) {
        return TextUtils.join(SUBTYPE_SEPARATOR, subtypes);
    }
}
