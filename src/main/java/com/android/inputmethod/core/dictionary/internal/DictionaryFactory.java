package com.android.inputmethod.core.dictionary.internal;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.DictionaryKeyProvider;
import com.android.inputmethod.core.engine.EngineManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Opens the main dictionary of a locale: the downloaded file when there is one, else the word list
 * bundled as raw resource main_<language>_<country> or main_<language> (e.g. res/raw/main_en).
 */
public class DictionaryFactory {

    /**
     * Null when the locale has no dictionary at all.
     *
     * @param useFullEditDistance not used: lookups always allow the same edit distance
     */
    public static LanguageDictionary createDictionary(Context context, Locale locale, boolean useFullEditDistance) {
        String path = DictionaryKeyProvider.getInstance(context)
                .getMainDictionaryPath(locale, EngineManager.getDefaultEngineType(locale));
        if (!TextUtils.isEmpty(path)) {
            LanguageDictionary dictionary = new LanguageDictionary("main", locale, open(new File(path)), true);
            if (dictionary.isAvailable()) {
                return dictionary;
            }
        }
        int resourceId = getBundledDictionaryId(context, locale);
        if (resourceId == 0) {
            return null;
        }
        try {
            return new LanguageDictionary("main", locale,
                    context.getResources().openRawResource(resourceId), true);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    private static int getBundledDictionaryId(Context context, Locale locale) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        if (!TextUtils.isEmpty(locale.getCountry())) {
            int id = resources.getIdentifier("main_" + language + "_"
                    + locale.getCountry().toLowerCase(Locale.ROOT), "raw", packageName);
            if (id != 0) {
                return id;
            }
        }
        return resources.getIdentifier("main_" + language, "raw", packageName);
    }
}
