package com.android.inputmethod.latin;

import java.util.Locale;

/**
 * Touch coordinates and emoji drawable names. Emoji drawables are named "emoji_u" plus the hex
 * code points joined by '_', e.g. emoji_u1f600 or emoji_u1f468_200d_1f469, in the app for the
 * default style and in each emoji style package for its style.
 */
public final class KeyCodeUtils {
    private static final String PREFIX = "emoji_u";

    private KeyCodeUtils() {
    }

    /** False for the placeholders -1 (no coordinate) and below. */
    public static boolean isValidCoordinate(int coordinate) {
        return coordinate >= 0;
    }

    public static String getIconNameForHex(String hex, String style) {
        return PREFIX + hex.trim().toLowerCase(Locale.ROOT);
    }

    /** hexSequence: hex code points joined by commas. */
    public static String getIconNameForSequence(String hexSequence, String style) {
        return PREFIX + hexSequence.trim().toLowerCase(Locale.ROOT).replace(',', '_');
    }

    public static String getIconNameForCode(int code, String style) {
        return PREFIX + Integer.toHexString(code);
    }
}
