/*
 * Declares the callbacks a listener implements to learn of committed text, cursor moves, input
 * start, keyboard close, ready suggestions and resets, and to say whether it handles a key code.
 */
package com.belvitor.inputmethod.keyboard.connection;

import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.engine.suggest.Suggestion;

public interface InputCallback {

    void onTextCommitted(String text);

    void onCursorMoved(int newPosition, int selectionStart);

    void onInputStarted(EditorInfo editorInfo, String initialText);

    void onKeyboardClosed();

    void onSuggestionsReady(Suggestion suggestions, boolean isCorrection);

    void onReset();

    boolean canHandleKey(int code);

}
