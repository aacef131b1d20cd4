package com.belvitor.inputmethod.keyboard.internal;

import android.graphics.drawable.Drawable;

import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;

/**
 * The icon set of a keyboard: key icons by icon id (a pair position of
 * InnerAttrValueLoader.keyAttrPairs), taken from the current theme.
 */
public class KeyDrawContext {
    /** Icon id 0 is "undefined": no icon. */
    public static final int ICON_UNDEFINED = 0;

    public Drawable getIcon(int iconId) {
        if (iconId == ICON_UNDEFINED) {
            return null;
        }
        final KeyboardTheme theme = ThemeManager.getInstance().getCurrentTheme();
        return theme != null ? theme.getKeyIcon(iconId) : null;
    }
}
