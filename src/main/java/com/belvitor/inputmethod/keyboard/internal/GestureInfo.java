package com.belvitor.inputmethod.keyboard.internal;

/**
 * Text size ratios a keyboard layout sets for all its keys, relative to the key height. A ratio of
 * 0 keeps the view's value.
 */
public class GestureInfo {
    public final float letterRatio;
    public final float labelRatio;

    public GestureInfo(float letterRatio, float labelRatio) {
        this.letterRatio = letterRatio;
        this.labelRatio = labelRatio;
    }
}
