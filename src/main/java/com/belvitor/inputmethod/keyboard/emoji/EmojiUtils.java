package com.belvitor.inputmethod.keyboard.emoji;

import android.content.Context;
import android.os.Build;
import android.util.SparseIntArray;

import com.belvitor.application.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Emoji facts used while the emoji arrays are turned into keys: skin tones, Unicode emoji
 * versions, the masking of sequences the device can't draw, and the app's own emoji images
 * ("emoji_<hex>" drawables, "emoji_<hex>_<hex>" for sequences).
 */
public class EmojiUtils {

    /** Fitzpatrick modifiers, light to dark. */
    public static final int[] SKIN_TONES = {0x1F3FB, 0x1F3FC, 0x1F3FD, 0x1F3FE, 0x1F3FF};

    /** Emoji that take a skin tone directly after them (Emoji_Modifier_Base). */
    public static final int[] TONEABLE_CODE_POINTS = {
            0x261D, 0x26F9, 0x270A, 0x270B, 0x270C, 0x270D,
            0x1F385, 0x1F3C2, 0x1F3C3, 0x1F3C4, 0x1F3C7, 0x1F3CA, 0x1F3CB, 0x1F3CC,
            0x1F442, 0x1F443, 0x1F446, 0x1F447, 0x1F448, 0x1F449, 0x1F44A, 0x1F44B, 0x1F44C,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F450, 0x1F466, 0x1F467, 0x1F468, 0x1F469, 0x1F46E,
            0x1F470, 0x1F471, 0x1F472, 0x1F473, 0x1F474, 0x1F475, 0x1F476, 0x1F477, 0x1F478,
            0x1F47C, 0x1F481, 0x1F482, 0x1F483, 0x1F485, 0x1F486, 0x1F487, 0x1F4AA, 0x1F574,
            0x1F575, 0x1F57A, 0x1F590, 0x1F595, 0x1F596, 0x1F645, 0x1F646, 0x1F647, 0x1F64B,
            0x1F64C, 0x1F64D, 0x1F64E, 0x1F64F, 0x1F6A3, 0x1F6B4, 0x1F6B5, 0x1F6B6, 0x1F6C0,
            0x1F6CC, 0x1F918, 0x1F919, 0x1F91A, 0x1F91B, 0x1F91C, 0x1F91E, 0x1F91F, 0x1F926,
            0x1F930, 0x1F931, 0x1F932, 0x1F933, 0x1F934, 0x1F935, 0x1F936, 0x1F937, 0x1F938,
            0x1F939, 0x1F93D, 0x1F93E, 0x1F9D1, 0x1F9D2, 0x1F9D3, 0x1F9D4, 0x1F9D5, 0x1F9D6,
            0x1F9D7, 0x1F9D8, 0x1F9D9, 0x1F9DA, 0x1F9DB, 0x1F9DC, 0x1F9DD
    };

    /**
     * Multi-code emoji (as code specs) that take a skin tone at their end. None of the shipped
     * arrays has one.
     */
    public static final String[] TONEABLE_SEQUENCES = {};

    /**
     * Unicode emoji version of code point ranges {first, last, version}; the ranges not listed
     * inside the emoji blocks are version 1.
     */
    private static final int[][] VERSION_RANGES = {
            {0x1F910, 0x1F918, 1}, {0x1F980, 0x1F984, 1}, {0x1F9C0, 0x1F9C0, 1},
            {0x1F919, 0x1F91E, 3}, {0x1F920, 0x1F927, 3}, {0x1F930, 0x1F930, 3},
            {0x1F933, 0x1F93E, 3}, {0x1F940, 0x1F94B, 3}, {0x1F950, 0x1F95E, 3},
            {0x1F985, 0x1F991, 3}, {0x1F6D1, 0x1F6D2, 3}, {0x1F6F4, 0x1F6F6, 3}, {0x1F57A, 0x1F57A, 3},
            {0x1F91F, 0x1F91F, 5}, {0x1F928, 0x1F92F, 5}, {0x1F931, 0x1F932, 5},
            {0x1F94C, 0x1F94C, 5}, {0x1F95F, 0x1F96B, 5}, {0x1F992, 0x1F997, 5},
            {0x1F9D0, 0x1F9E6, 5}, {0x1F6F7, 0x1F6F8, 5},
            {0x1F94D, 0x1F94F, 11}, {0x1F96C, 0x1F970, 11}, {0x1F973, 0x1F976, 11},
            {0x1F97A, 0x1F97A, 11}, {0x1F97C, 0x1F97F, 11}, {0x1F998, 0x1F9A2, 11},
            {0x1F9B0, 0x1F9B9, 11}, {0x1F9C1, 0x1F9C2, 11}, {0x1F9E7, 0x1F9FF, 11}
    };

    /** Drawable ids looked up during one load; null outside beginLoading/finishLoading. */
    private static SparseIntArray codeDrawables;
    private static Map<String, Integer> sequenceDrawables;

    public static synchronized void beginLoading() {
        codeDrawables = new SparseIntArray();
        sequenceDrawables = new HashMap<>();
    }

    public static synchronized void finishLoading() {
        codeDrawables = null;
        sequenceDrawables = null;
    }

    /**
     * Zero-width-joiner sequences are drawn only from Android 7.0 on; before that they are
     * masked down to their first emoji.
     */
    public static boolean needsMask(String codeSpec) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N && codeSpec != null
                && codeSpec.toUpperCase().contains("200D");
    }

    public static String mask(String codeSpec) {
        int comma = codeSpec.indexOf(',');
        return comma < 0 ? codeSpec : codeSpec.substring(0, comma);
    }

    /**
     * The Unicode emoji version of a code point, or -1 when it is not an emoji.
     */
    public static int getVersionForCode(int code) {
        for (int[] range : VERSION_RANGES) {
            if (code >= range[0] && code <= range[1]) {
                return range[2];
            }
        }
        if ((code >= 0x1F300 && code <= 0x1F6FF) || (code >= 0x1F900 && code <= 0x1F9FF)
                || (code >= 0x2600 && code <= 0x27BF) || (code >= 0x1F1E6 && code <= 0x1F1FF)
                || code == 0x00A9 || code == 0x00AE || (code >= 0x2190 && code <= 0x2BFF)) {
            return 1;
        }
        return -1;
    }

    /**
     * The highest version among the codes of a spec ("1F468,200D,1F4BB"), or -1 when none is an
     * emoji or the spec doesn't parse.
     */
    public static int getVersionForSequence(String codeSpec) {
        int version = -1;
        try {
            for (String hex : codeSpec.split("[,|]")) {
                if (hex.length() > 0) {
                    version = Math.max(version, getVersionForCode(Integer.parseInt(hex.trim(), 16)));
                }
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return version;
    }

    public static synchronized int getDrawableForCode(int code) {
        if (codeDrawables != null) {
            int cached = codeDrawables.get(code, -1);
            if (cached != -1) {
                return cached;
            }
        }
        int id = lookupDrawable("emoji_" + Integer.toHexString(code));
        if (codeDrawables != null) {
            codeDrawables.put(code, id);
        }
        return id;
    }

    public static synchronized int getDrawableForSequence(String codeSpec) {
        if (sequenceDrawables != null && sequenceDrawables.containsKey(codeSpec)) {
            return sequenceDrawables.get(codeSpec);
        }
        int id = lookupDrawable("emoji_" + codeSpec.toLowerCase().replaceAll("[,|]", "_"));
        if (sequenceDrawables != null) {
            sequenceDrawables.put(codeSpec, id);
        }
        return id;
    }

    private static int lookupDrawable(String name) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
