package com.android.inputmethod.latin.utils;

import com.mm.vict.inputmethod.R;
import com.belvitor.subtype.DictionaryInfo;

/**
 * Builds the custom subtype for a locale typed with a layout other than its built-in one.
 */
public final class DictionaryInfoFactory {
    private DictionaryInfoFactory() {
    }

    public static DictionaryInfo create(String locale, String layout, String extraValues) {
        return new DictionaryInfo(locale, layout, false, R.string.subtype_label, extraValues);
    }
}
