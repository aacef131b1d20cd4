/*
 * Keeps floating keyboard margins keyed by left or bottom and by portrait or landscape. When split
 * mode is off, reads and writes go straight to SettingsService. When it is on, they go to four
 * static fields where -1 means unset, and reads fall back to the SettingsService default. The
 * class also holds a reset-position flag that FloatingManager reads and clears.
 */
package com.belvitor.floating;

import android.content.Context;

import com.common.config.FeatureFlags;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;

public class FloatingMarginCache {
    /**
     * -1 means unset, so storing -1 reads back as the default margin.
     */
    private static int cachedMarginPort = -1;
    private static int cachedMarginLand = -1;
    private static int cachedBottomMarginPort = -1;
    private static int cachedBottomMarginLand = -1;
    private static boolean resetPosition = false;

    // In split mode the margins are only kept in memory; otherwise they are stored in the settings.
    public static void cacheMargin(Context context, boolean isLeftMargin, boolean isPortrait, int margin) {
        boolean splitModeOn = FeatureFlags.splitModeOn;
        if (!splitModeOn) {
            SettingsService.setMarginPref(context, isLeftMargin, isPortrait, margin);
            return;
        }
        if (isLeftMargin && isPortrait) {
            cachedMarginPort = margin;
        } else if (isLeftMargin) {
            cachedMarginLand = margin;
        } else if (isPortrait) {
            cachedBottomMarginPort = margin;
        } else {
            cachedBottomMarginLand = margin;
        }
    }

    public static int getCachedMargin(Context context, boolean isLeftMargin, boolean isPortrait) {
        boolean splitModeOn = FeatureFlags.splitModeOn;
        if (!splitModeOn) {
            return SettingsService.getMargin(context, isLeftMargin, isPortrait);
        }
        // Left or bottom is chosen first, then orientation.
        int cachedMargin = isLeftMargin ? (isPortrait ? cachedMarginPort : cachedMarginLand)
                : (isPortrait ? cachedBottomMarginPort : cachedBottomMarginLand);
        if (cachedMargin != -1) {
            return cachedMargin;
        }
        return SettingsService.getDefaultMargin(context, isLeftMargin, isPortrait);
    }

    /**
     * Only the in-memory values are cleared; margins saved in settings are kept.
     */
    public static void clearCachedMargins() {
        cachedMarginPort = -1;
        cachedMarginLand = -1;
        cachedBottomMarginPort = -1;
        cachedBottomMarginLand = -1;
    }

    /**
     * FloatingManager.refreshKeyboard sets this back to false on every refresh.
     */
    public static void setResetPosition(boolean reset) {
        resetPosition = reset;
    }

    public static boolean isResetPosition() {
        return resetPosition;
    }
}
