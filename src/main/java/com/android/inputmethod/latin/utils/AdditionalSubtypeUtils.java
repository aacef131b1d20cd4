package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

import com.belvitor.subtype.DictionaryInfo;

/**
 * Stored form of custom subtypes: "locale:layout[:extraValue]", several joined with ";".
 */
public final class AdditionalSubtypeUtils {
    private static final String LOCALE_AND_LAYOUT_SEPARATOR = ":";

    private AdditionalSubtypeUtils() {
    }

    public static String getPrefSubtype(String localeString, String layoutName, String extraValue) {
        final String prefix = localeString + LOCALE_AND_LAYOUT_SEPARATOR + layoutName;
        return TextUtils.isEmpty(extraValue) ? prefix : prefix + LOCALE_AND_LAYOUT_SEPARATOR + extraValue;
    }

    public static String createPrefSubtypes(DictionaryInfo[] subtypes) {
        final String[] prefSubtypes = new String[subtypes.length];
        for (int i = 0; i < subtypes.length; i++) {
            prefSubtypes[i] = getPrefSubtype(subtypes[i].getLocale(), subtypes[i].getLayoutName(), subtypes[i].getFlags());
        }
        return SubtypeUtils.join(prefSubtypes);
    }
}
