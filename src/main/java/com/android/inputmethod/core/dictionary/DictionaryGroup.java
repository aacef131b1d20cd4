package com.android.inputmethod.core.dictionary;

import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.android.inputmethod.latin.utils.ListUtils;
import com.nordara.inputmethod.Dictionary;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds one locale to its dictionaries by type. The map is written on the executor thread and read
 * from the callers' threads.
 */
class DictionaryGroup {
    public final Locale locale;
    ConcurrentHashMap<String, Dictionary> dictionaries = ListUtils.newConcurrentHashMap();

    public DictionaryGroup(Locale loc) {
        locale = loc;
    }

    /**
     * Constructs a dictionary group with empty dictionaries.
     */
    DictionaryGroup() {
        // Locale.ROOT marks the empty group; the facilitator compares locales against it.
        this(Locale.ROOT);
    }

    public Dictionary getDictionary(String type) {
        if (dictionaries.containsKey(type))
            return dictionaries.get(type);
        else
            return null;
    }

    /**
     * Set a dictionary for this group.
     *
     * If a dictionary of this type already existed, it is replaced and closed. If the dict
     * argument is null, the dictionary is removed.
     * @param type the dictionary type as a string
     * @param newDict the dictionary to set
     */
    public void setDictionary(final String type, final BaseDictionary newDict) {
        if (TextUtils.isEmpty(type)) return;

        final Dictionary oldDict = dictionaries.remove(type);

        if (newDict != null)
            dictionaries.put(type, newDict);
        // Setting the same instance again leaves it open; only a replaced, different instance is
        // closed.
        if (oldDict != null && newDict != oldDict) {
            oldDict.close();
        }
    }

    public void closeAll() {
        for (Map.Entry<String, Dictionary> entry : dictionaries.entrySet()) {
            Dictionary dict = entry.getValue();
            if (dict != null) {
                dict.close();
            }
        }
    }

    public void saveAll() {
        for (Map.Entry<String, Dictionary> entry : dictionaries.entrySet()) {
            // The cast holds because setDictionary accepts only BaseDictionary values.
            BaseDictionary dict = (BaseDictionary) entry.getValue();
            if (dict != null) {
                dict.save();
            }
        }
    }

    public void close() {
        closeAll();
    }

    ConcurrentHashMap<String, Dictionary> getDictionaries() {
        return dictionaries;
    }
}
