package com.android.inputmethod.latin;

import com.nordara.inputmethod.WordComposer;

/**
 * The last word committed and the context it was typed in; NONE before any commit.
 */
public class LastComposedWord {
    public static final LastComposedWord NONE = new LastComposedWord(WordComposer.EMPTY);

    public final WordComposer wordContext;

    public LastComposedWord(WordComposer wordContext) {
        this.wordContext = wordContext;
    }
}
