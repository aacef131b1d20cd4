package com.belvitor.inputmethod.keyboard.internal;

/**
 * Key size for a popup holding a single more-key. A keyWidth of 0 leaves the popup to size its
 * keys from their labels.
 */
public class MoreKeysLayout {
    public int keyWidth;
    /** Height of the popup's key. */
    public int minKeyWidth;
}
