package com.belvitor.util;

import android.util.Log;

/**
 * Writes the app's diagnostic messages to android.util.Log under one tag. Each method picks the
 * log level its name names; logProperty and trace use their own tags so those messages can be
 * filtered apart.
 */
public class Logger {
    private static final String TAG = "Belvitor";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void trace(String msg) {
        Log.v(TAG + ".trace", msg);
    }

    public static void logProperty(String msg) {
        Log.d(TAG + ".property", msg);
    }
}
