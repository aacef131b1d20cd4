package com.belvitor.push2;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvitor.application.AppContextHolder;

/**
 * Red-point (new content) state per entry: 0 none, 1 pending (the red point shows), 2 seen.
 */
public class RedPointPrefs {
    private static final String PREFS_NAME = "red_point";

    public enum RedPointSource {
        RD_KB_GIF,
        RD_KB_STICKER,
        RD_KB_EMOTION,
        RD_MENU_COOLFONT,
        RD_MENU_STYLE
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getState(RedPointSource source) {
        return prefs().getInt(source.name(), 0);
    }

    public static void setState(RedPointSource source, int state) {
        prefs().edit().putInt(source.name(), state).apply();
    }
}
