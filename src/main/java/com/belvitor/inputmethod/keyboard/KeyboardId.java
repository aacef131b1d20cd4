package com.belvitor.inputmethod.keyboard;

import android.graphics.Paint;
import android.text.TextUtils;

import com.belvitor.subtype.DictionaryInfo;

import java.util.Locale;

/**
 * Identifies one keyboard: language and layout, size, which element of the layout set it is
 * (alphabet, shifted, symbols, ...) and the editor mode it was made for.
 */
public class KeyboardId {
    static final int ELEMENT_ALPHABET = 0;
    static final int ELEMENT_ALPHABET_MANUAL_SHIFTED = 1;
    static final int ELEMENT_ALPHABET_AUTOMATIC_SHIFTED = 2;
    static final int ELEMENT_ALPHABET_SHIFT_LOCKED = 3;
    static final int ELEMENT_SYMBOLS = 5;
    static final int ELEMENT_SYMBOLS_SHIFTED = 6;
    static final int ELEMENT_PHONE = 7;
    static final int ELEMENT_NUMBER = 9;
    /** The keys of one pressed key, shown as a keyboard. */
    static final int ELEMENT_KEY_CHOICES = 10;

    static final int MODE_TEXT = 0;
    static final int MODE_URL = 1;
    static final int MODE_EMAIL = 2;
    static final int MODE_PHONE = 4;
    static final int MODE_NUMBER = 5;

    public final Locale locale;
    public final int width;
    public final int elementId;
    public final int mode;
    /** Layout name of the subtype. */
    public final String name;
    public final DictionaryInfo subtype;
    /** Language name on the space bar. */
    public final Ellipsizer ellipsizer;

    KeyboardId(DictionaryInfo subtype, Locale locale, String name, int width, int elementId, int mode) {
        this.subtype = subtype;
        this.locale = locale;
        this.name = name;
        this.width = width;
        this.elementId = elementId;
        this.mode = mode;
        this.ellipsizer = new Ellipsizer(locale);
    }

    public boolean isAlphabetKeyboard() {
        return elementId < ELEMENT_SYMBOLS;
    }

    /** Gesture typing is not offered by these keyboards. */
    public boolean isGestureSupported() {
        return false;
    }

    /** Key-by-key typing keyboards; the phone and number pads are not. */
    public boolean isTouchSupported() {
        return elementId != ELEMENT_PHONE && elementId != ELEMENT_NUMBER;
    }

    /** Sliding over the space bar is not offered. */
    public boolean isSwipeSupported() {
        return false;
    }

    public DictionaryInfo getLayoutInfo() {
        return subtype;
    }

    @Override
    public String toString() {
        return "KeyboardId{" + locale + " " + name + " element=" + elementId + " mode=" + mode
                + " width=" + width + "}";
    }

    /**
     * Picks the longest language name that fits: "English (United States)", "English", "EN".
     */
    public static class Ellipsizer {
        private final String[] names;

        Ellipsizer(Locale locale) {
            final String full = capitalize(locale.getDisplayName(locale), locale);
            final String middle = capitalize(locale.getDisplayLanguage(locale), locale);
            final String shortName = locale.getLanguage().toUpperCase(Locale.ROOT);
            names = new String[] {full, middle, shortName};
        }

        public String ellipsize(int width, Paint paint) {
            for (String name : names) {
                if (!TextUtils.isEmpty(name) && paint.measureText(name) <= width) {
                    return name;
                }
            }
            return "";
        }

        private static String capitalize(String text, Locale locale) {
            if (TextUtils.isEmpty(text)) {
                return text;
            }
            return text.substring(0, 1).toUpperCase(locale) + text.substring(1);
        }
    }
}
