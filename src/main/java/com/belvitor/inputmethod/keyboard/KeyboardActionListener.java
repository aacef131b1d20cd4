/*
 * Defines the callbacks a keyboard view uses to report key codes, text, shift changes, gesture
 * suggestion events, cancellation and the end of input. A nested implementation ignores every
 * callback, and EMPTY_LISTENER holds one shared instance of it for code that needs a listener but
 * has none.
 */
package com.belvitor.inputmethod.keyboard;

import com.nordara.inputmethod.GestureTrace;

/**
 * Listener for virtual keyboard events.
 */
public interface KeyboardActionListener {

    /**
     * Empty KeyboardActionListener
     */
    class EmptyKeyboardActionListener implements KeyboardActionListener {

        @Override
        public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        }

        @Override
        public void onKeyPressed(int primaryCode, Key key, int x, boolean isKeyRepeat) {
        }

        @Override
        public void onTextInput(int primaryCode, String text, int x, int y, boolean isKeyRepeat) {
        }

        @Override
        public void onUpdateShift(int primaryCode, boolean enabled) {
        }

        @Override
        public void onSuggestionSelected(GestureTrace gestureTrace) {
        }

        @Override
        public void onTextCommit(String text) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onSuggestionHighlighted(GestureTrace gestureTrace) {
        }

        @Override
        public void onCancelBatch() {
        }

        @Override
        public void onFinishInput() {
        }
    }

    /**
     * One instance is enough because the empty implementation keeps no state. Assigning it instead
     * of null lets callers invoke callbacks without null checks.
     */
    static final KeyboardActionListener EMPTY_LISTENER = new EmptyKeyboardActionListener();

    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    void onKeyPressed(int primaryCode, Key key, int x, boolean isSingleTap);

    void onTextInput(int primaryCode, String key, int x, int y, boolean isKeyRepeat);

    void onUpdateShift(int code, boolean withSliding);

    void onSuggestionSelected(GestureTrace gestureTrace);

    void onTextCommit(String text);

    void onCancel();

    void onSuggestionHighlighted(GestureTrace gestureTrace);

    void onCancelBatch();

    void onFinishInput();
}
