package com.belvitor.manager;

import android.content.Context;

import com.belvitor.application.AppContextHolder;
import com.belvitor.util.PrefUtils;

/**
 * Counts the app starts, kept in prefs under "pref_launch_count".
 */
public class LaunchManager {

    public static void init() {
        Context context = AppContextHolder.getContext();
        int count = PrefUtils.getInt(context, "pref_launch_count", 0);
        PrefUtils.putInt(context, "pref_launch_count", count + 1);
    }
}
