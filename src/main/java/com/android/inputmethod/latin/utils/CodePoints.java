package com.android.inputmethod.latin.utils;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Code point helpers. Lists of recent keys are stored as a JSON array whose entries are
 * {"Integer":code} or {"String":text}.
 */
public final class CodePoints {
    private static final String INTEGER_CLASS_NAME = Integer.class.getSimpleName();
    private static final String STRING_CLASS_NAME = String.class.getSimpleName();

    private CodePoints() {
    }

    public static int[] toCodePoints(String text) {
        if (text == null) {
            return new int[0];
        }
        final int length = text.codePointCount(0, text.length());
        final int[] codePoints = new int[length];
        for (int i = 0, offset = 0; i < length; i++) {
            codePoints[i] = text.codePointAt(offset);
            offset = text.offsetByCodePoints(offset, 1);
        }
        return codePoints;
    }

    public static int codePointCount(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    public static String fromCodePoint(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static String capitalizeFirstCodePoint(String text, Locale locale) {
        if (text == null || text.length() <= 1) {
            return text == null ? null : text.toUpperCase(locale);
        }
        final int cutoff = text.offsetByCodePoints(0, 1);
        return text.substring(0, cutoff).toUpperCase(locale) + text.substring(cutoff);
    }

    /**
     * Index of the first char where the two texts differ; the shorter length when one is a prefix
     * of the other, and -1 when they are equal.
     */
    public static int firstDifference(String a, String b) {
        final int min = Math.min(a.length(), b.length());
        for (int i = 0; i < min; i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return i;
            }
        }
        return a.length() == b.length() ? -1 : min;
    }

    /**
     * Sequences joined with a zero width joiner are drawn as one glyph only from Android N on;
     * before that the key label is shown in their place.
     */
    public static boolean prefersLabel(String outputText) {
        return outputText != null && outputText.indexOf('\u200D') >= 0
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public static List<Object> decodeList(String json) {
        final List<Object> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            final JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                final JSONObject entry = array.getJSONObject(i);
                if (entry.has(INTEGER_CLASS_NAME)) {
                    list.add(entry.getInt(INTEGER_CLASS_NAME));
                } else if (entry.has(STRING_CLASS_NAME)) {
                    list.add(entry.getString(STRING_CLASS_NAME));
                }
            }
        } catch (JSONException e) {
            // An unreadable value counts as an empty list.
        }
        return list;
    }

    public static String encodeList(List<Object> list) {
        final JSONArray array = new JSONArray();
        for (Object item : list) {
            final JSONObject entry = new JSONObject();
            try {
                if (item instanceof Integer) {
                    entry.put(INTEGER_CLASS_NAME, item);
                } else if (item instanceof String) {
                    entry.put(STRING_CLASS_NAME, item);
                } else {
                    continue;
                }
            } catch (JSONException e) {
                continue;
            }
            array.put(entry);
        }
        return array.toString();
    }

    public static List<Object> parseCodePointList(String json) {
        return decodeList(json);
    }

    public static String joinCodePoints(List<Object> list) {
        return encodeList(list);
    }
}
