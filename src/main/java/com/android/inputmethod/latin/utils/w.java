package com.android.inputmethod.latin.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Subtype locale names.
 */
public final class w {
    private w() {
    }

    /** Name of the subtype's locale in the current UI language, e.g. "English (United States)". */
    public static String a(Context context, String localeString) {
        final Locale uiLocale = context.getResources().getConfiguration().locale;
        return LocaleUtils.toLocale(localeString).getDisplayName(uiLocale);
    }

    /**
     * The extra value of a subtype added for a locale with the given layout.
     */
    public static String c(String localeString, String layoutName) {
        return "KeyboardLayoutSet=" + layoutName + ",AsciiCapable,EmojiCapable,isAdditionalSubtype";
    }
}
