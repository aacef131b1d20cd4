package com.android.inputmethod.latin.utils;

import android.content.res.Resources;

import java.util.Locale;

public final class n {
    private n() {
    }

    /** The locale name, as LocaleUtils.getLocaleDisplayName. */
    public static String a(Resources res, Locale locale) {
        return LocaleUtils.getLocaleDisplayName(res, locale);
    }

    /** The Locale of a locale name such as "en_US". */
    public static Locale c(String localeString) {
        return LocaleUtils.toLocale(localeString);
    }
}
