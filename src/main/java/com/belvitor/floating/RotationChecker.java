/*
 * Reports whether the device is in landscape and the stored rotation value equals 1, logging the
 * value on every read.
 */
package com.belvitor.floating;

import android.content.Context;

import com.android.inputmethod.latin.utils.UpdateUtils;
import com.belvitor.util.Logger;

public class RotationChecker {
    /**
     * Starts at -1; only a value of 1 counts as rotated.
     */
    private static int currentRotation = -1;

    public static boolean isRotatedLandscape(Context context) {
        return UpdateUtils.isLandscape(context) && getCurrentRotation() == 1;
    }

    private static int getCurrentRotation() {
        Logger.log("getCurrentRotation: " + currentRotation);
        return currentRotation;
    }
}
