package com.belvitor.inputmethod.keyboard.connection;

import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.engine.suggest.Suggestion;

/**
 * An InputCallback that ignores every call, so listeners override only what they need. Registered
 * through KeyboardManager.addListener, it also hears onSuggestionsChanged.
 */
public class KeyboardListenerAdapter implements InputCallback {

    @Override
    public void onTextCommitted(String text) {
    }

    @Override
    public void onCursorMoved(int newPosition, int selectionStart) {
    }

    @Override
    public void onInputStarted(EditorInfo editorInfo, String initialText) {
    }

    @Override
    public void onKeyboardClosed() {
    }

    @Override
    public void onSuggestionsReady(Suggestion suggestions, boolean isCorrection) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public boolean canHandleKey(int code) {
        return false;
    }

    /**
     * The suggestion list changed; enableComposing tells whether a word is being composed.
     */
    public void onSuggestionsChanged(Suggestion suggestion, boolean enableComposing) {
    }
}
