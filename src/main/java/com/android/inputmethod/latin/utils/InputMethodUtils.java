package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Whether this app's input method is enabled and selected.
 */
public final class InputMethodUtils {
    private InputMethodUtils() {
    }

    public static String getCurrentImeId(Context context, InputMethodManager imm) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    public static boolean isImeEnabled(Context context, InputMethodManager imm) {
        final String packageName = context.getPackageName();
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (packageName.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImeCurrent(Context context, InputMethodManager imm) {
        final String currentId = getCurrentImeId(context, imm);
        return !TextUtils.isEmpty(currentId)
                && currentId.startsWith(context.getPackageName() + "/");
    }

    public static boolean isKeyboardCurrent(Context context, InputMethodManager imm) {
        return isImeCurrent(context, imm);
    }
}
