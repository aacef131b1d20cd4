/*
 * Static predicates that derive the floating keyboard mode from feature flags, orientation, system
 * bar state and device type. getFloatStyle folds them into one code, tested in a fixed priority
 * order, which FloatingManager compares between editor sessions.
 */
package com.belvitor.floating;

import android.content.Context;

import com.android.inputmethod.latin.utils.UpdateUtils;
import com.common.config.FeatureFlags;
import com.belvitor.application.AppContextHolder;
import com.belvitor.layout.ScreenLayoutHelper;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.util.Logger;
import com.belvitor.util.NetworkUtils;

public class FloatingState {

    /**
     * Same result as isFloatingVisible.
     */
    public static boolean isFloatingEnabled() {
        return isFloatingVisible();
    }

    public static boolean isFloatingVisible() {
        if (!isFloatSupported()) {
            return false;
        }
        return isKeyboardFloating();
    }

    /**
     * Reads the floating setting for the current orientation from the registered settings service.
     */
    public static boolean isKeyboardFloating() {
        SettingsService s = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        return s.isFloatKeyboard(UpdateUtils.isPortrait(AppContextHolder.getContext()));
    }

    /**
     * Needs the float setting flag, landscape, game DND mode and a non-pad device.
     */
    public static boolean isPipKeyboard() {
        if (!isFloatSettingOn()) {
            return false;
        }
        Context ctx = AppContextHolder.getContext();
        return ctx != null && UpdateUtils.isLandscape(ctx) && SystemBarHelper.isGameDndMode(ctx) && !NetworkUtils.isPad();
    }

    /**
     * Same as isPipKeyboard, except it needs freeform mode instead of game DND mode.
     */
    public static boolean isGameKeyboard() {
        if (!isFloatSettingOn()) {
            return false;
        }
        Context ctx = AppContextHolder.getContext();
        return ctx != null && UpdateUtils.isLandscape(ctx) && SystemBarHelper.isFreeformEnabled(ctx) && !NetworkUtils.isPad();
    }

    /**
     * True only on a pad with split mode on.
     */
    public static boolean isOppoFloatStyle() {
        if (!isSplitModeOn()) {
            return false;
        }
        return NetworkUtils.isPad();
    }

    public static boolean isGameToolActive() {
        if (!isSplitModeOn()) {
            return false;
        }
        return ScreenLayoutHelper.isInFreeformMode2();
    }

    public static boolean isPipOrGame() {
        return isPipKeyboard() || isGameKeyboard();
    }

    public static boolean isFloatSupported() {
        return FeatureFlags.floatSupported;
    }

    public static boolean isFloatSettingOn() {
        return FeatureFlags.floatSettingOn;
    }

    public static boolean isSplitModeOn() {
        return FeatureFlags.splitModeOn;
    }

    // 0 = off, 1 = plain floating, 2..5 = special floating styles, checked in priority order.
    public static int getFloatStyle() {
        // Example: a landscape phone with the float setting on and both game DND and freeform
        // active satisfies both game and pip; game is tested first, so the code is 3.
        int newStyle;
        if (isGameKeyboard()) {
            newStyle = 3;
        } else if (isPipKeyboard()) {
            newStyle = 2;
        } else if (isGameToolActive()) {
            newStyle = 5;
        } else if (isOppoFloatStyle()) {
            newStyle = 4;
        } else if (isFloatingVisible()) {
            newStyle = 1;
        } else {
            newStyle = 0;
        }
        Logger.log("newFloatStyle: " + newStyle);
        return newStyle;
    }
}
