package com.android.inputmethod.hangul;

/**
 * States of the Hangul composer: idle, composing a syllable (input), and showing predictions.
 */
public enum ComposerState {
    STATE_IDLE,
    STATE_INPUT,
    STATE_PREDICT
}
