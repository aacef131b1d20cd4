/*
 * Holds the three vocabulary maps that a model loader fills. The static entry point always builds
 * an RnnModelFileLoader for the path and returns its loadInternal result, which is null when
 * loading fails.
 */
package com.android.inputmethod.core.rnn;

import android.content.Context;

import com.android.inputmethod.latin.DictionarySettings;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public abstract class BaseModelLoader {
    /**
     * Filled by ModelBodyReader during loading, then handed unchanged to DictionarySettings
     * together with the other two maps.
     */
    protected final Map<String, Integer> letterIndex = new HashMap<String, Integer>();
    protected final Map<String, Integer> inWordIndex = new HashMap<String, Integer>();
    /**
     * Keyed by index, the reverse of the other two maps.
     */
    protected final Map<Integer, String> outWordIndex = new Hashtable<Integer, String>();

    public static DictionarySettings load(String filename, Context context, Locale locale) {
        RnnModelFileLoader loader = new RnnModelFileLoader(filename);
        return loader.loadInternal(context, locale);
    }

    protected abstract DictionarySettings loadInternal(Context context, Locale locale);
}
