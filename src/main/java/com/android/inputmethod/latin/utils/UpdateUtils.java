package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import com.belvitor.manager.GdprManager;

import java.util.HashMap;

/**
 * Screen and resource helpers. Resource arrays may hold per-device values: each item is
 * "KEY=regexp[:KEY=regexp...],value", matched against the Build fields, and an item without a
 * comma is the default.
 */
public final class UpdateUtils {
    public static final HashMap<String, String> deviceOverrideValueMap = new HashMap<>();

    public static final String[] buildKeysAndValues = new String[] {
            "HARDWARE", Build.HARDWARE,
            "MODEL", Build.MODEL,
            "BRAND", Build.BRAND,
            "MANUFACTURER", Build.MANUFACTURER
    };
    public static final HashMap<String, String> buildKeyValues = new HashMap<>();
    public static final String buildKeyValuesDebugString;

    static {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buildKeysAndValues.length; i += 2) {
            buildKeyValues.put(buildKeysAndValues[i], buildKeysAndValues[i + 1]);
            sb.append("\n    ").append(buildKeysAndValues[i]).append('=').append(buildKeysAndValues[i + 1]);
        }
        buildKeyValuesDebugString = "[" + sb + "]";
    }

    private UpdateUtils() {
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Landscape uses the fixed emoji key width from resources.
     */
    public static boolean useFixedKeyWidth(Context context) {
        return isLandscape(context);
    }

    /**
     * Toolbar recommendations and flash popups are shown in portrait only.
     */
    public static boolean isSupported(Context context) {
        return isPortrait(context);
    }

    public static boolean canShowOnlineContent(Context context) {
        return GdprManager.getInstance().isNetworkPermitted(context);
    }

    public static int getKeyboardWidthPx(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp(Resources res) {
        return res.getConfiguration().screenWidthDp;
    }

    public static float getFraction(TypedArray a, int index, float defValue) {
        final TypedValue value = a.peekValue(index);
        if (value == null || value.type != TypedValue.TYPE_FRACTION) {
            return defValue;
        }
        return a.getFraction(index, 1, 1, defValue);
    }

    /**
     * The item of the array that matches this device, else the default item; "" when neither
     * exists. Results are kept per array.
     */
    public static String getStringArrayItem(Resources res, int arrayId) {
        final String key = String.valueOf(arrayId);
        if (deviceOverrideValueMap.containsKey(key)) {
            return deviceOverrideValueMap.get(key);
        }
        String defaultValue = "";
        String value = null;
        for (String item : res.getStringArray(arrayId)) {
            final int comma = item.lastIndexOf(',');
            if (comma < 0) {
                defaultValue = item;
            } else if (value == null && matchesBuild(item.substring(0, comma))) {
                value = item.substring(comma + 1);
            }
        }
        if (value == null) {
            value = defaultValue;
        }
        deviceOverrideValueMap.put(key, value);
        return value;
    }

    private static boolean matchesBuild(String conditions) {
        for (String condition : conditions.split(":")) {
            final int equals = condition.indexOf('=');
            if (equals <= 0) {
                return false;
            }
            final String buildValue = buildKeyValues.get(condition.substring(0, equals));
            if (TextUtils.isEmpty(buildValue) || !buildValue.matches(condition.substring(equals + 1))) {
                return false;
            }
        }
        return true;
    }
}
