package com.belvitor.inputmethod.keyboard.internal;

import android.text.TextUtils;

/**
 * Reads the emoji code strings of the emoji arrays: "codes|codes|minSdk", each part optional.
 * codes are hex code points joined by commas. The first part gives the label, the second the
 * typed text (the first when empty or absent), the third the lowest SDK able to draw the emoji.
 */
public final class CodeUtils {
    private static final String BAR = "\\|";
    private static final String COMMA = ",";

    private CodeUtils() {
    }

    private static String labelSpec(String spec) {
        final String[] parts = spec.split(BAR, -1);
        return parts.length <= 1 ? spec : parts[0];
    }

    private static String codeSpec(String spec) {
        final String[] parts = spec.split(BAR, -1);
        if (parts.length <= 1) {
            return spec;
        }
        return TextUtils.isEmpty(parts[1]) ? parts[0] : parts[1];
    }

    private static String toText(String codes) {
        final StringBuilder sb = new StringBuilder();
        for (String hex : codes.split(COMMA)) {
            sb.appendCodePoint(Integer.parseInt(hex, 16));
        }
        return sb.toString();
    }

    /**
     * The label text. Categories share one format; the category is not needed to read it.
     */
    public static String getLabel(String spec, int category) {
        return toText(labelSpec(spec));
    }

    /** The code point, or defaultCode when several code points are typed as text. */
    public static int parseCode(String spec, int defaultCode) {
        final String codes = codeSpec(spec);
        if (codes.contains(COMMA)) {
            return defaultCode;
        }
        return Integer.parseInt(codes, 16);
    }

    /** The typed text of a sequence; null for a single code point. */
    public static String parseOutputText(String spec) {
        final String codes = codeSpec(spec);
        if (!codes.contains(COMMA)) {
            return null;
        }
        return toText(codes);
    }

    public static int parseMinSdk(String spec) {
        final String[] parts = spec.split(BAR, -1);
        if (parts.length <= 2) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The first non-empty part. */
    public static String getFirstCode(String spec) {
        for (String part : spec.split(BAR)) {
            if (!part.isEmpty()) {
                return part;
            }
        }
        return spec;
    }
}
