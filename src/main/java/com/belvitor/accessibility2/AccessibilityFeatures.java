/*
 * Reports accessibility features as off: isEnabled always returns false.
 */
package com.belvitor.accessibility2;

public class AccessibilityFeatures {
    public static boolean isEnabled() {
        return false;
    }
}
