package com.belvitor.inputmethod.keyboard.internal;

/**
 * Reads the suggested punctuation list, a comma separated list of key specs.
 */
public final class PunctuationParser {
    /** Marker entries such as "!fixedColumnOrder!8" describe the list and are not punctuations. */
    private static final String MARKER_PREFIX = "!fixedColumnOrder!";

    private PunctuationParser() {
    }

    public static String[] splitPunctuations(String text) {
        final String[] specs = KeySpec.splitSpecs(text);
        int count = 0;
        for (String spec : specs) {
            if (!spec.startsWith(MARKER_PREFIX)) {
                specs[count++] = spec;
            }
        }
        return java.util.Arrays.copyOf(specs, count);
    }

    /** The label part of a spec, unescaped. */
    public static String toKeyLabel(String spec) {
        return new KeySpec(spec).label;
    }
}
