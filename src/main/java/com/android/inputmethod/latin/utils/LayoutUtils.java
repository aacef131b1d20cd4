package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard layouts a locale can be typed with: the layouts of the built-in subtypes of that
 * locale, then "qwerty", which every locale can use.
 */
public final class LayoutUtils {
    private static final String DEFAULT_LAYOUT = "qwerty";

    private LayoutUtils() {
    }

    public static String[] getLayoutIds(String locale) {
        final List<String> ids = new ArrayList<>();
        for (DictionaryInfo subtype : SubtypeManager.getInstance().getBuiltinSubtypes()) {
            final String layout = subtype.getLayoutName();
            if (TextUtils.equals(locale, subtype.getLocaleName()) && !TextUtils.isEmpty(layout)
                    && !ids.contains(layout)) {
                ids.add(layout);
            }
        }
        if (!ids.contains(DEFAULT_LAYOUT)) {
            ids.add(DEFAULT_LAYOUT);
        }
        return ids.toArray(new String[0]);
    }

    /**
     * The names shown for getLayoutIds, in the same order. A layout is named by its id, so the
     * subtype's current layout can be found among them.
     */
    public static String[] getLayoutNames(String locale) {
        return getLayoutIds(locale);
    }
}
