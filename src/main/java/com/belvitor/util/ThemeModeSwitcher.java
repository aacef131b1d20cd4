/*
 * Keeps the keyboard theme in step with the system night mode flags by remembering the last value
 * seen in preferences. On a change it clears PopupManager's cache, stores the new value and swaps
 * between the built-in "Wind" and "TestPos" themes.
 */
package com.belvitor.util;

import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.SystemBarHelper;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;

public class ThemeModeSwitcher {
    public static void syncThemeWithInputMode() {
        try {
            int previousModeType = PrefUtils.getInt(AppContextHolder.getContext(), "pref_previous_mode_type", 0);
            int nightModeFlags = SystemBarHelper.getNightModeFlags(AppContextHolder.getContext());
            // Unchanged flags leave cache and theme untouched.
            if (previousModeType == nightModeFlags) {
                return;
            }
            PopupManager.getInstance().clearCache();
            // The new value is stored before the swap, so a failed theme change is not retried on
            // the next call.
            PrefUtils.putInt(AppContextHolder.getContext(), "pref_previous_mode_type", nightModeFlags);
            String themeName = ThemeManager.getInstance().getCurrentTheme().getName();
            // Flag value 32 with "Wind" swaps to "TestPos"; 16 with "TestPos" swaps back.
            if (nightModeFlags == 32 && themeName.equals("Wind")) {
                InnerKeyboardTheme theme = ThemeManager.getInstance().getInnerTheme("TestPos");
                if (theme != null) {
                    ThemeManager.getInstance().applyTheme(theme, false);
                }
            } else if (nightModeFlags == 16 && "TestPos".equals(themeName)) {
                if (previousModeType == 0) {
                    // 0 means no mode type was stored before
                    return;
                }
                InnerKeyboardTheme theme = ThemeManager.getInstance().getInnerTheme("Wind");
                if (theme != null) {
                    ThemeManager.getInstance().applyTheme(theme, false);
                }
            }
        } catch (Exception e) {
        }
    }

    public static boolean isSpecialModeType() {
        try {
            // True only when the flags equal 32; any exception gives false.
            return SystemBarHelper.getNightModeFlags(AppContextHolder.getContext()) == 32;
        } catch (Exception e) {
            return false;
        }
    }
}
