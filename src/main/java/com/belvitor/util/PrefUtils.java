package com.belvitor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Plain-key access to the app's default SharedPreferences, the same file the settings screens
 * and SettingsService use. Several names are kept for the same operation because callers use
 * them: contains/hasKey/hasPref, remove/removePref, put/putPref/putValue and get/getPref.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static boolean hasKey(Context context, String key) {
        return contains(context, key);
    }

    public static boolean hasPref(Context context, String key) {
        return contains(context, key);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void removePref(Context context, String key) {
        remove(context, key);
    }

    /**
     * Defaults to false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean getBoolPref(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * True only when the flag was stored as true.
     */
    public static boolean isFlagSet(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /**
     * Defaults to 0.
     */
    public static int getIntPref(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    /**
     * Defaults to null.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Defaults to null.
     */
    public static String readString(Context context, String key) {
        return getString(context, key, null);
    }

    /**
     * Defaults to null.
     */
    public static String getPrefString(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putValue(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static String getPref(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static boolean getPref(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static int getPref(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }

    public static float getPref(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putPref(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putPref(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void putPref(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void putPref(Context context, String key, float value) {
        putFloat(context, key, value);
    }
}
