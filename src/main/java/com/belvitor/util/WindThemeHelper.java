/*
 * Applies fixed Wind colors and the theme's suggestion-strip drawable only when the feature flag
 * is on and the current theme is named Wind. Otherwise the color resolvers return the caller's
 * default and the views are left unchanged.
 */
package com.belvitor.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.common.config.FeatureFlags;
import com.belvitor.keyboardtheme.ThemeManager;

public class WindThemeHelper {

    private static final int windAccentColor = Color.parseColor("#30C67E");
    private static final int windTextColor = Color.parseColor("#FFFFFF");
    private static final int windBackgroundColor = Color.parseColor("#FAFAFA");

    public static int resolveAccentColor(int defaultColor) {
        // The flag is checked first, so ThemeManager is not queried when the feature is off.
        return isWindThemeEnabled() && isWindThemeActive() ? windAccentColor : defaultColor;
    }

    public static int resolveTextColor(int defaultColor) {
        return isWindThemeEnabled() && isWindThemeActive() ? windTextColor : defaultColor;
    }

    public static boolean isWindThemeActive() {
        // A null current theme counts as inactive, and no exception is thrown.
        return ThemeManager.getInstance().getCurrentTheme() != null
                && "Wind".equals(ThemeManager.getInstance().getCurrentTheme().getName());
    }

    public static boolean isWindThemeEnabled() {
        return FeatureFlags.windThemeFlag;
    }

    public static void applyWindStripBackground(View target) {
        if (target == null) {
            return;
        }
        if (isWindThemeEnabled() && isWindThemeActive()) {
            // Fetches the drawable stored under suggestionStripBackground in the current theme and
            // assigns whatever ThemeManager returns.
            Drawable bg = ThemeManager.getInstance().getThemeDrawable("suggestionStripBackground");
            target.setBackground(bg);
        }
    }

    public static void applyWindBackgroundColor(View target) {
        if (isWindThemeEnabled() && isWindThemeActive()) {
            target.setBackgroundColor(windBackgroundColor);
        }
    }
}
