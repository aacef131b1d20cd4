/*
 * Declares two callbacks: one for a chosen word string, one for a suggestion result paired with
 * its position.
 */
package com.belvitor.inputmethod.keyboard.connection;

import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;

public interface WordCallback {

    void onWordChosen(String word);

    void onSuggestionResult(int pos, SuggestedWordInfo suggestedWordInfo);
}
