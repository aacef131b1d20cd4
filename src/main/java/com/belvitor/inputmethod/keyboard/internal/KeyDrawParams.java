package com.belvitor.inputmethod.keyboard.internal;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;

import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.keyboardtheme.ThemeManager;

/**
 * Text sizes, colors and typeface for drawing keys. Sizes follow the key height; colors and the
 * typeface come from the view's key style, then from the keyboard.
 */
public class KeyDrawParams {
    private static final float DEFAULT_LETTER_RATIO = 0.5f;
    private static final float DEFAULT_LABEL_RATIO = 0.32f;
    private static final float HINT_LABEL_RATIO = 0.22f;
    private static final float HINT_TEXT_RATIO = 0.25f;
    private static final int DEFAULT_HINT_COLOR = 0xFF808080;

    public Typeface typeface = Typeface.DEFAULT;
    /** Size of labels longer than one letter. */
    public float textSize;
    /** Size of one-letter labels. */
    public float letterSize;
    /** Size of the hint label (top corner of a key). */
    public float hintLabelSize;
    /** Size of the more-keys mark. */
    public float hintTextSize;
    public ColorStateList textColor;
    public int textInactivatedColor;
    public int shadowColor;
    public int hintLabelColor = DEFAULT_HINT_COLOR;
    public int hintLetterColor = DEFAULT_HINT_COLOR;
    public int textAlpha = 255;
    public int alpha = 255;

    public KeyDrawParams() {
        final ColorStateList themeColor = ThemeManager.getInstance().getColorStateList("keyTextColor");
        textColor = themeColor != null ? themeColor : ColorStateList.valueOf(Color.BLACK);
    }

    private KeyDrawParams(KeyDrawParams copy) {
        typeface = copy.typeface;
        textSize = copy.textSize;
        letterSize = copy.letterSize;
        hintLabelSize = copy.hintLabelSize;
        hintTextSize = copy.hintTextSize;
        textColor = copy.textColor;
        textInactivatedColor = copy.textInactivatedColor;
        shadowColor = copy.shadowColor;
        hintLabelColor = copy.hintLabelColor;
        hintLetterColor = copy.hintLetterColor;
        textAlpha = copy.textAlpha;
        alpha = copy.alpha;
    }

    public void updateParams(int keyHeight, KeyVisualAttributes attrs, Keyboard keyboard) {
        letterSize = keyHeight * DEFAULT_LETTER_RATIO;
        textSize = keyHeight * DEFAULT_LABEL_RATIO;
        hintLabelSize = keyHeight * HINT_LABEL_RATIO;
        hintTextSize = keyHeight * HINT_TEXT_RATIO;
        if (attrs == null) {
            return;
        }
        if (attrs.typeface != null) {
            typeface = attrs.typeface;
        }
        if (attrs.textColor != null) {
            textColor = attrs.textColor;
        }
        if (attrs.textInactivatedColor != 0) {
            textInactivatedColor = attrs.textInactivatedColor;
        }
        if (attrs.shadowColor != 0) {
            shadowColor = attrs.shadowColor;
        }
        if (attrs.hintLabelColor != 0) {
            hintLabelColor = attrs.hintLabelColor;
        }
        if (attrs.hintLetterColor != 0) {
            hintLetterColor = attrs.hintLetterColor;
        }
    }

    /** The keyboard's own size ratios replace the defaults. */
    public void updateParams(int keyHeight, GestureInfo info, Keyboard keyboard) {
        if (info == null) {
            return;
        }
        if (info.letterRatio > 0) {
            letterSize = keyHeight * info.letterRatio;
        }
        if (info.labelRatio > 0) {
            textSize = keyHeight * info.labelRatio;
        }
    }

    /** A copy with a key's own attributes applied on top. */
    public KeyDrawParams deriveParams(int keyHeight, KeyVisualAttributes attrs, Keyboard keyboard) {
        final KeyDrawParams derived = new KeyDrawParams(this);
        final float letter = letterSize;
        final float label = textSize;
        derived.updateParams(keyHeight, attrs, keyboard);
        // Sizes set from the keyboard's ratios are kept.
        derived.letterSize = letter;
        derived.textSize = label;
        return derived;
    }
}
