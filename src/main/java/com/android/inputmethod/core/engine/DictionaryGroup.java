/*
 * Maps locale strings to WordComposer dictionaries and falls back to the composer given at
 * construction. A group built from a name has no fallback, so a lookup for an unmapped locale
 * returns null.
 */
package com.android.inputmethod.core.engine;

import com.nordara.inputmethod.WordComposer;

import java.util.HashMap;
import java.util.Map;

public class DictionaryGroup implements ComposerGroup {

    private final WordComposer fallback;

    public final String name;

    public final Map<String, WordComposer> dictionaries = new HashMap<>();
    
    public DictionaryGroup(final WordComposer fallback) {
        this.name = null;

        this.fallback = fallback;
    }

    public DictionaryGroup(String name) {
        this.name = name;

        this.fallback = null;
    }
    
    /**
     * Tests containsKey rather than checking get for null, so a locale mapped to null returns
     * null, not the fallback.
     */
    public WordComposer getDictionary(final String localeString) {
        if(dictionaries.containsKey(localeString)){
            return dictionaries.get(localeString);
        }

        return fallback;
    }

    public WordComposer getFallback() {
        return fallback;
    }
}
