package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard layouts a locale can be typed with: those under res/xml made for it (zh, zh_TW, zh_HK,
 * ko), else the layouts of the built-in subtypes of that locale, then "qwerty".
 */
public final class LayoutUtils {
    private static final String DEFAULT_LAYOUT = "qwerty";

    private LayoutUtils() {
    }

    public static String[] getLayoutIds(String locale) {
        if ("zh".equals(locale)) {
            return new String[]{"chinese", "handwriting", DEFAULT_LAYOUT};
        } else if ("zh_TW".equals(locale)) {
            return new String[]{"zhuyin"};
        } else if ("zh_HK".equals(locale)) {
            return new String[]{"cangjie"};
        } else if ("ko".equals(locale)) {
            return new String[]{"korean"};
        }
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
