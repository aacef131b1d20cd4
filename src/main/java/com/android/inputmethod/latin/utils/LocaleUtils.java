package com.android.inputmethod.latin.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Locale names are the locale strings used by subtypes, such as "en_US", "zh_CN" or
 * "hi_HINGLISH". A country part longer than two letters marks a transliteration input.
 */
public final class LocaleUtils {
    /** Layout language without a dictionary. */
    private static final String NO_LANGUAGE = "zz";

    private LocaleUtils() {
    }

    public static String getLocaleDisplayName(Resources res, Locale locale) {
        return locale == null ? null : locale.toString();
    }

    public static String getExtraInfo(Resources res, Locale locale) {
        return locale == null ? "" : locale.toString();
    }

    public static Locale toLocale(String localeString) {
        if (TextUtils.isEmpty(localeString)) {
            return Locale.ROOT;
        }
        final String[] parts = localeString.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    public static Locale parseLocale(String localeString) {
        return toLocale(localeString);
    }

    /**
     * Points the resources at the current default locale, after the system locale changed.
     */
    public static void updateLocale(Resources res) {
        final Configuration conf = res.getConfiguration();
        conf.setLocale(Locale.getDefault());
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public static boolean isUnsupportedLocale(Locale locale) {
        return NO_LANGUAGE.equals(locale.getLanguage());
    }

    public static boolean isExcluded(Locale locale) {
        return isUnsupportedLocale(locale);
    }

    /**
     * Transliteration subtypes such as hi_HINGLISH.
     */
    public static boolean isSpecialInputLocale(Locale locale) {
        return locale.getCountry().length() > 2;
    }

    public static boolean isSpecialLocale(Locale locale) {
        return isSpecialInputLocale(locale);
    }

    /**
     * Chinese, Japanese and Korean have their own input engines.
     */
    public static boolean isExternalEngineLocale(Locale locale) {
        final String language = locale.getLanguage();
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
    }

    /**
     * Decided by the script of the language's own name, e.g. "русский" is Cyrillic.
     */
    public static boolean isNonLatin(Locale locale) {
        final String name = locale.getDisplayLanguage(locale);
        for (int i = 0; i < name.length(); ) {
            final int codePoint = name.codePointAt(i);
            if (Character.isLetter(codePoint)) {
                return Character.UnicodeScript.of(codePoint) != Character.UnicodeScript.LATIN;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
