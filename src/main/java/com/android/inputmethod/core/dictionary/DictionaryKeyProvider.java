package com.android.inputmethod.core.dictionary;

import android.content.Context;

import java.util.Locale;

/**
 * Public access to the dictionary files of a locale, by engine type and dictionary type (e.g. 9/0
 * the prediction model, 12/0 and 12/12 the transliteration models).
 */
public class DictionaryKeyProvider {
    private static DictionaryKeyProvider instance;

    private final Context context;

    private DictionaryKeyProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DictionaryKeyProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DictionaryKeyProvider(context);
        }
        return instance;
    }

    /**
     * Path of the installed file, "" when there is none.
     */
    public String getDictionaryKey(Locale locale, int engineType, int dictType) {
        return DictionaryFileHelper.getDictionaryPath(context, locale, engineType, dictType);
    }

    /**
     * Path of the main dictionary, old downloads included; "" when there is none.
     */
    public String getMainDictionaryPath(Locale locale, int engineType) {
        return DictionaryFileHelper.getMainDictionaryPath(context, locale, engineType);
    }
}
