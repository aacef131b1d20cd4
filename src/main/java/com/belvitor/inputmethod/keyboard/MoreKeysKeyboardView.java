package com.belvitor.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * The view of a popup keyboard of more keys (a MoreKeysKeyboard). It draws like a KeyboardView,
 * without the grid lines of the main keyboard.
 */
public class MoreKeysKeyboardView extends KeyboardView {
    public MoreKeysKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
