package com.android.inputmethod.core.dictionary.internal.history;

import android.content.Context;

import com.android.inputmethod.core.dictionary.internal.UserHistoryDictionary;

import java.util.HashMap;
import java.util.Locale;

/**
 * One history dictionary per locale, shared until it is closed.
 */
public class HistoryDictionaryManager {
    private static final HashMap<String, UserHistoryDictionary> dictionaries = new HashMap<>();

    /**
     * @param localeString the locale as written by Locale.toString(), e.g. "en_US"
     */
    public static HistoryDictionaryBase getDictionary(Context context, String localeString) {
        String[] parts = localeString.split("_", 3);
        Locale locale = parts.length == 1 ? new Locale(parts[0])
                : parts.length == 2 ? new Locale(parts[0], parts[1])
                : new Locale(parts[0], parts[1], parts[2]);
        return getDictionary(context, localeString, locale);
    }

    public static HistoryDictionaryBase getDictionary(Context context, Locale locale) {
        return getDictionary(context, locale.toString(), locale);
    }

    private static synchronized HistoryDictionaryBase getDictionary(Context context, String key, Locale locale) {
        UserHistoryDictionary dictionary = dictionaries.get(key);
        if (dictionary == null || !dictionary.isAvailable()) {
            dictionary = new UserHistoryDictionary(context.getApplicationContext(), key, locale);
            dictionaries.put(key, dictionary);
        }
        return dictionary;
    }

    public static synchronized void clearCache() {
        dictionaries.clear();
    }
}
