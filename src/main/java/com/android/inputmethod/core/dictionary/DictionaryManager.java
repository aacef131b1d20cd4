package com.android.inputmethod.core.dictionary;

import android.content.Context;

import java.util.Locale;

/**
 * Tells whether a downloaded main dictionary is installed for a locale.
 */
public class DictionaryManager {
    private static DictionaryManager instance;

    private final Context context;

    private DictionaryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DictionaryManager getInstance(Context context) {
        if (instance == null) {
            instance = new DictionaryManager(context);
        }
        return instance;
    }

    public boolean isDictionaryInstalled(Locale locale, int engineType) {
        return DictLocalInfoLookup.findFile(context,
                DictLocalInfoLookup.findInfo(context, engineType, 0, locale)) != null;
    }
}
