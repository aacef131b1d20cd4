package com.belvitor.util;

import android.util.Log;

/**
 * Logs caught errors to android.util.Log. The boolean some callers pass says whether the error
 * should also be reported; this build has no crash reporting service, so every error is only
 * logged.
 */
public class ErrorLogger {
    private static final String TAG = "Belvitor";

    /**
     * Supplies a message only when it is logged, so callers can skip building it.
     */
    public interface LogMessage {
        String getMessage();
    }

    public static String makeTag(String name) {
        return TAG + "." + name;
    }

    public static String makeLogTag(String name) {
        return makeTag(name);
    }

    public static String buildTag(String name) {
        return makeTag(name);
    }

    /**
     * Debug output for a tag is on when the device's log level for it allows DEBUG, e.g. after
     * "adb shell setprop log.tag.&lt;tag&gt; DEBUG".
     */
    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static boolean isDebugEnabled(String tag) {
        return isLoggable(tag);
    }

    /**
     * The message is built only when debug output for the tag is on.
     */
    public static void log(String tag, LogMessage message) {
        if (isLoggable(tag)) {
            Log.d(tag, message.getMessage());
        }
    }

    public static void log(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }

    public static void log(Throwable e, boolean report) {
        log(e);
    }

    public static void log(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void log(String msg, Throwable e, boolean report) {
        log(msg, e);
    }

    public static void logWithMessage(String msg, Throwable e) {
        log(msg, e);
    }

    public static void logError(Throwable e) {
        log(e);
    }

    public static void logError(Throwable e, boolean report) {
        log(e);
    }

    public static void logError(String tag, Throwable e) {
        Log.e(tag, e.toString(), e);
    }

    public static void logError(String tag, Throwable e, boolean report) {
        logError(tag, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void logException(Throwable e) {
        log(e);
    }

    public static void logException(Throwable e, boolean report) {
        log(e);
    }

    public static void logException(String tag, Throwable e) {
        logError(tag, e);
    }

    public static void logException(String tag, Throwable e, boolean report) {
        logError(tag, e);
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void logException(String tag, String msg, Throwable e, boolean report) {
        Log.e(tag, msg, e);
    }

    public static void report(Throwable e) {
        log(e);
    }

    public static void report(Throwable e, boolean report) {
        log(e);
    }
}
