package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

/**
 * Caps mode at the end of the text before the cursor.
 */
public final class CapsModeUtils {
    private CapsModeUtils() {
    }

    /**
     * @param reqModes the TextUtils.CAP_MODE_* flags asked for (the editor's input type)
     * @param hasSpaceBeforeCursor whether a space is pending after the text
     */
    public static int getCapsMode(CharSequence textBeforeCursor, int reqModes, boolean hasSpaceBeforeCursor) {
        final CharSequence text = hasSpaceBeforeCursor
                ? TextUtils.concat(textBeforeCursor, " ") : textBeforeCursor;
        return TextUtils.getCapsMode(text, text.length(), reqModes);
    }
}
