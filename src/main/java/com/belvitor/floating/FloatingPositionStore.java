/*
 * Raises or lowers stored floating keyboard heights by a fixed 80. Each height is read and written
 * through SettingsService under a suffix key. Which keys are used depends on game tool mode
 * (suffixes _pip and _game), or else on float support with split mode (four keys) or without it
 * (two keys). Shifting caps some results at getKeyboardHeightRatioAlt, while unshifting subtracts
 * with no bound. A capped shift is therefore not undone exactly: a stored 500 with a bound of 540
 * shifts to 540 and unshifts to 460.
 */
package com.belvitor.floating;

import android.content.Context;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;

public class FloatingPositionStore {

    public static void shiftFloatingPositions() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }

        // Game tool mode is checked first, so its keys take priority over the float keys.
        if (FloatingManager.getInstance().isGameToolMode()) {
            int budgetShift = 80;
            // Example: a stored 400 becomes 480, and with a bound of 450 it is saved as 450.
            int pipHeight = SettingsService.getFloatKeyboardHeightForSuffix(context, "_pip") + budgetShift;
            int gameHeight = SettingsService.getFloatKeyboardHeightForSuffix(context, "_game") + budgetShift;
            int bound = SettingsService.getKeyboardHeightRatioAlt(context);

            if (gameHeight > bound) {
                gameHeight = bound;
            }
            if (pipHeight > bound) {
                pipHeight = bound;
            }

            SettingsService.saveFloatKeyboardHeight(pipHeight, context, "_pip");
            SettingsService.saveFloatKeyboardHeight(gameHeight, context, "_game");
        } else if (FloatingState.isFloatSupported()) {
            int budgetShift = 80;
            int pipPort;
            int pipLand;
            int splitPort;
            int splitLand;

            // Split mode picks four keys (pip and split, each per orientation); otherwise only two
            // are read, and the -1 placeholders are never saved.
            if (FloatingState.isSplitModeOn()) {
                pipPort = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_pip_p") + budgetShift;
                pipLand = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_pip_l") + budgetShift;
                splitPort = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_split_p") + budgetShift;
                splitLand = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_split_l") + budgetShift;
            } else {
                pipPort = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_p") + budgetShift;
                pipLand = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_l") + budgetShift;
                splitPort = -1;
                splitLand = -1;
            }

            // Only the landscape values are capped.
            int bound = SettingsService.getKeyboardHeightRatioAlt(context);
            if (pipLand > bound) {
                pipLand = bound;
            }

            // The split landscape height gets the same cap; both portrait heights are saved
            // uncapped.
            if (FloatingState.isSplitModeOn()) {
                if (splitLand > bound) {
                    splitLand = bound;
                }
                SettingsService.saveFloatKeyboardHeight(pipPort, context, "_float_pip_p");
                SettingsService.saveFloatKeyboardHeight(pipLand, context, "_float_pip_l");
                SettingsService.saveFloatKeyboardHeight(splitPort, context, "_float_split_p");
                SettingsService.saveFloatKeyboardHeight(splitLand, context, "_float_split_l");
            } else {
                SettingsService.saveFloatKeyboardHeight(pipPort, context, "_float_p");
                SettingsService.saveFloatKeyboardHeight(pipLand, context, "_float_l");
            }
        }
    }

    public static void unshiftFloatingPositions() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }

        if (FloatingManager.getInstance().isGameToolMode()) {
            int budgetShift = 80;
            // Subtracts with no lower bound and no cap.
            int pipHeight = SettingsService.getFloatKeyboardHeightForSuffix(context, "_pip") - budgetShift;
            int gameHeight = SettingsService.getFloatKeyboardHeightForSuffix(context, "_game") - budgetShift;
            SettingsService.saveFloatKeyboardHeight(pipHeight, context, "_pip");
            SettingsService.saveFloatKeyboardHeight(gameHeight, context, "_game");
        } else if (FloatingState.isFloatSupported()) {
            int budgetShift = 80;
            // Split mode is read again here, so if it changed since the shift, the other set of
            // keys is lowered.
            if (FloatingState.isSplitModeOn()) {
                int pipPort = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_pip_p") - budgetShift;
                int pipLand = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_pip_l") - budgetShift;
                int splitPort = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_split_p") - budgetShift;
                int splitLand = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_split_l") - budgetShift;
                SettingsService.saveFloatKeyboardHeight(pipPort, context, "_float_pip_p");
                SettingsService.saveFloatKeyboardHeight(pipLand, context, "_float_pip_l");
                SettingsService.saveFloatKeyboardHeight(splitPort, context, "_float_split_p");
                SettingsService.saveFloatKeyboardHeight(splitLand, context, "_float_split_l");
            } else {
                int pipPort = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_p") - budgetShift;
                int pipLand = SettingsService.getFloatKeyboardHeightForSuffix(context, "_float_l") - budgetShift;
                SettingsService.saveFloatKeyboardHeight(pipPort, context, "_float_p");
                SettingsService.saveFloatKeyboardHeight(pipLand, context, "_float_l");
            }
        }
    }
}
