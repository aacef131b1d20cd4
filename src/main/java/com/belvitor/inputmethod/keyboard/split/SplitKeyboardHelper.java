package com.belvitor.inputmethod.keyboard.split;

import com.common.config.FeatureFlags;

/**
 * Whether the keyboard is built for split mode, read once into SettingsService.
 */
public final class SplitKeyboardHelper {
    private SplitKeyboardHelper() {
    }

    public static boolean getSplitFlag() {
        return FeatureFlags.splitModeOn;
    }
}
