package com.android.inputmethod.core.engine;

import com.nordara.inputmethod.WordComposer;

/**
 * The word contexts of a lookup: one per dictionary type, the fallback for the others.
 */
public interface ComposerGroup {
    WordComposer getFallback();

    WordComposer getDictionary(String dictType);
}
