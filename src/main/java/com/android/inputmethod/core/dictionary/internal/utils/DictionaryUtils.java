package com.android.inputmethod.core.dictionary.internal.utils;

import android.text.TextUtils;

import com.nordara.inputmethod.Dictionary;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DictionaryUtils {

    /**
     * The word is in one of the dictionaries; with ignoreCase its lower-case form counts too
     * ("The" is valid when "the" is listed).
     */
    public static boolean isValidWord(String word, Locale locale,
                                      ConcurrentHashMap<String, Dictionary> dictionaries, boolean ignoreCase) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        String lowerCase = ignoreCase ? word.toLowerCase(locale) : null;
        for (Map.Entry<String, Dictionary> entry : dictionaries.entrySet()) {
            if ("blocking".equals(entry.getKey())) {
                continue;
            }
            Dictionary dictionary = entry.getValue();
            if (dictionary.isValidWord(word) || (lowerCase != null && dictionary.isValidWord(lowerCase))) {
                return true;
            }
        }
        return false;
    }

    /**
     * "type:1" or "type:0" (available or not) for every dictionary, comma separated.
     */
    public static String getStatus(ConcurrentHashMap<String, Dictionary> dictionaries) {
        StringBuilder status = new StringBuilder();
        for (Map.Entry<String, Dictionary> entry : dictionaries.entrySet()) {
            if (status.length() > 0) {
                status.append(',');
            }
            status.append(entry.getKey()).append(':').append(entry.getValue().isAvailable() ? 1 : 0);
        }
        return status.toString();
    }
}
