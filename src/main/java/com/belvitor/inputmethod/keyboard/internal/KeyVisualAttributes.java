package com.belvitor.inputmethod.keyboard.internal;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;

/**
 * Key text style read from the Keyboard_Key attributes of a style. Attributes the style does not
 * set stay null or 0 and leave the draw params unchanged.
 */
public class KeyVisualAttributes {
    private static final int INDEX_HINT_LABEL_COLOR = 7;
    private static final int INDEX_HINT_LETTER_COLOR = 10;
    private static final int INDEX_TEXT_COLOR = 30;
    private static final int INDEX_TEXT_INACTIVATED_COLOR = 31;
    private static final int INDEX_TEXT_SHADOW_COLOR = 32;
    private static final int INDEX_TYPEFACE = 33;

    Typeface typeface;
    final ColorStateList textColor;
    final int textInactivatedColor;
    final int shadowColor;
    final int hintLabelColor;
    final int hintLetterColor;

    private KeyVisualAttributes(TypedArray a) {
        typeface = a.hasValue(INDEX_TYPEFACE)
                ? Typeface.defaultFromStyle(a.getInt(INDEX_TYPEFACE, Typeface.NORMAL)) : null;
        textColor = a.getColorStateList(INDEX_TEXT_COLOR);
        textInactivatedColor = a.getColor(INDEX_TEXT_INACTIVATED_COLOR, 0);
        shadowColor = a.getColor(INDEX_TEXT_SHADOW_COLOR, 0);
        hintLabelColor = a.getColor(INDEX_HINT_LABEL_COLOR, 0);
        hintLetterColor = a.getColor(INDEX_HINT_LETTER_COLOR, 0);
    }

    public static KeyVisualAttributes fromAttributes(TypedArray a) {
        return new KeyVisualAttributes(a);
    }

    /** The typeface of the selected font replaces the style's. */
    public void setFontType(Typeface typeface) {
        this.typeface = typeface;
    }
}
