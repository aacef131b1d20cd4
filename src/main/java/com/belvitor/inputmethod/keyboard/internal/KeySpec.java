package com.belvitor.inputmethod.keyboard.internal;

import android.text.TextUtils;

/**
 * One more-key of a key, parsed from a spec "label", "label|text" or "label|!code/N". A backslash
 * escapes the next char. A label of one code point without an output part types that code point.
 */
public class KeySpec {
    /** Code of a key whose output is text. */
    public static final int CODE_OUTPUT_TEXT = -4;
    /** Code of a key that types nothing. */
    public static final int CODE_UNSPECIFIED = -15;
    private static final String PREFIX_CODE = "!code/";

    public final String label;
    public final int code;
    public final String outputText;

    public KeySpec(String spec) {
        final int bar = indexOfUnescaped(spec, '|');
        final String labelPart = unescape(bar < 0 ? spec : spec.substring(0, bar));
        final String outputPart = bar < 0 ? null : spec.substring(bar + 1);
        label = labelPart;
        if (outputPart != null && outputPart.startsWith(PREFIX_CODE)) {
            code = Integer.parseInt(outputPart.substring(PREFIX_CODE.length()));
            outputText = null;
        } else if (outputPart != null) {
            final String text = unescape(outputPart);
            if (text.codePointCount(0, text.length()) == 1) {
                code = text.codePointAt(0);
                outputText = null;
            } else {
                code = CODE_OUTPUT_TEXT;
                outputText = text;
            }
        } else if (!TextUtils.isEmpty(labelPart)
                && labelPart.codePointCount(0, labelPart.length()) == 1) {
            code = labelPart.codePointAt(0);
            outputText = null;
        } else if (!TextUtils.isEmpty(labelPart)) {
            code = CODE_OUTPUT_TEXT;
            outputText = labelPart;
        } else {
            code = CODE_UNSPECIFIED;
            outputText = null;
        }
    }

    /**
     * Splits a comma separated list of specs; "\," is a comma inside a spec.
     */
    public static KeySpec[] parseList(String specs) {
        if (TextUtils.isEmpty(specs)) {
            return null;
        }
        final String[] parts = splitSpecs(specs);
        final KeySpec[] result = new KeySpec[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = new KeySpec(parts[i]);
        }
        return result;
    }

    static String[] splitSpecs(String specs) {
        final java.util.ArrayList<String> list = new java.util.ArrayList<>();
        int start = 0;
        for (int i = 0; i < specs.length(); i++) {
            final char c = specs.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == ',') {
                if (i > start) {
                    list.add(specs.substring(start, i));
                }
                start = i + 1;
            }
        }
        if (start < specs.length()) {
            list.add(specs.substring(start));
        }
        return list.toArray(new String[list.size()]);
    }

    static int indexOfUnescaped(String text, char target) {
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == target) {
                return i;
            }
        }
        return -1;
    }

    static String unescape(String text) {
        if (text.indexOf('\\') < 0) {
            return text;
        }
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                sb.append(text.charAt(++i));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
