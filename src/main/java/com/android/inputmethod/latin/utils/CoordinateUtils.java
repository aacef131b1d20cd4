package com.android.inputmethod.latin.utils;

/**
 * A coordinate is an int[2] holding x and y.
 */
public final class CoordinateUtils {
    private CoordinateUtils() {
    }

    public static int[] newInstance() {
        return new int[2];
    }

    public static int x(int[] coords) {
        return coords[0];
    }

    public static int y(int[] coords) {
        return coords[1];
    }
}
