package com.android.inputmethod.core.dictionary;

/**
 * Posted with UiEvent DICTIONARY_AVAILABLE: locale holds the dictionary type ("main", ...),
 * payload whether it opened.
 */
public class DictionaryEvent {
    public final String locale;
    public final boolean payload;

    public DictionaryEvent(String locale, boolean payload) {
        this.locale = locale;
        this.payload = payload;
    }
}
