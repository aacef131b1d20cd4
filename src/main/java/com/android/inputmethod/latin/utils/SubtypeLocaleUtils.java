package com.android.inputmethod.latin.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Subtype locale names.
 */
public final class SubtypeLocaleUtils {
    private SubtypeLocaleUtils() {
    }

    /** Name of the subtype's locale in the current UI language, e.g. "English (United States)". */
    public static String getSubtypeLocaleDisplayName(Context context, String localeString) {
        final Locale uiLocale = context.getResources().getConfiguration().locale;
        return LocaleUtils.toLocale(localeString).getDisplayName(uiLocale);
    }

    /**
     * The extra value of a subtype added for a locale with the given layout.
     */
    public static String createExtraValue(String localeString, String layoutName) {
        return "KeyboardLayoutSet=" + layoutName + ",AsciiCapable,EmojiCapable,isAdditionalSubtype";
    }
}
