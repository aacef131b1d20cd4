package com.belvitor.inputmethod.support;

import android.inputmethodservice.InputMethodService;
import android.os.Build;

/**
 *  Utilities for hardware acceleration for {@link android.view.View}.
 */
public final class HardwareAccelerationHelper {

    /**
     * Enables hardware acceleration on this UI where the platform needs it to be requested,
     * and reports whether it is available.
     */
    public static boolean isHardwareAccelerationSupported(
            final InputMethodService inputMethodService) {
        // Returns false below API 17. From 17 up to Lollipop it must be requested from the
        // service, and from Lollipop on it is always reported available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return inputMethodService.enableHardwareAcceleration();
        } else {
            return true;
        }
    }
}
