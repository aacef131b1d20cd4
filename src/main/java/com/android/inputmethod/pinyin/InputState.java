package com.android.inputmethod.pinyin;

/**
 * States of a composer: idle, typing spelling (input), showing predictions after a commit,
 * editing a spelling that could not be decoded (composing), and showing the editor's own
 * completions.
 */
public enum InputState {
    STATE_IDLE,
    STATE_INPUT,
    STATE_PREDICT,
    STATE_COMPOSING,
    STATE_APP_COMPLETION
}
