package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

import com.belvitor.subtype.DictionaryInfo;

/**
 * Stored form of custom subtypes: "locale:layout[:extraValue]", several joined with ";".
 */
public final class a_2 {
    private static final String LOCALE_AND_LAYOUT_SEPARATOR = ":";

    private a_2() {
    }

    public static String a(String localeString, String layoutName, String extraValue) {
        final String prefix = localeString + LOCALE_AND_LAYOUT_SEPARATOR + layoutName;
        return TextUtils.isEmpty(extraValue) ? prefix : prefix + LOCALE_AND_LAYOUT_SEPARATOR + extraValue;
    }

    public static String a(DictionaryInfo[] subtypes) {
        final String[] prefSubtypes = new String[subtypes.length];
        for (int i = 0; i < subtypes.length; i++) {
            prefSubtypes[i] = a(subtypes[i].getLocale(), subtypes[i].getLayoutName(), subtypes[i].getFlags());
        }
        return SubtypeUtils.join(prefSubtypes);
    }
}
