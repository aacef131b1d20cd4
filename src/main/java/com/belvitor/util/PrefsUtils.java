/*
 * Reads the private "dp_config" shared preferences file through the app-wide context.
 */
package com.belvitor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvitor.application.AppContextHolder;

public class PrefsUtils {
    public static SharedPreferences getDpConfigPrefs(Context context) {
        // The context argument is ignored and AppContextHolder's context is always used; mode 0 is
        // private.
        return AppContextHolder.getContext().getSharedPreferences("dp_config", 0);
    }

    public static boolean getDpConfigBoolean(Context context, String key, boolean defaultValue) {
        return getDpConfigPrefs(AppContextHolder.getContext()).getBoolean(key, defaultValue);
    }

}
