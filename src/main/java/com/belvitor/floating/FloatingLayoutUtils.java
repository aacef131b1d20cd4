/*
 * Pixel helpers for the floating keyboard: a fixed toolbar height of 64 dp, a lazily cached status
 * bar height, and a direct shift of a view's current layout bounds.
 */
package com.belvitor.floating;

import android.view.View;

import com.belvitor.application.AppContextHolder;
import com.belvitor.util.DensityUtils;

public class FloatingLayoutUtils {
    /**
     * Zero means not fetched yet; resetCachedStatusHeight forces a fresh lookup.
     */
    private static int cachedBarHeight;

    public static int getToolbarHeight() {
        return DensityUtils.dpToPx(AppContextHolder.getContext(), 64.0f);
    }

    public static int getStatusBarHeight() {
        if (cachedBarHeight == 0) {
            cachedBarHeight = SystemBarHelper.getStatusBarHeight(AppContextHolder.getContext());
        }
        return cachedBarHeight;
    }

    public static void resetCachedStatusHeight() {
        cachedBarHeight = 0;
    }

    /**
     * Calls layout directly and leaves the layout params alone, so the shift lasts only until the
     * parent lays the view out again. A null view is ignored.
     */
    public static void moveView(View view, int deltaX, int deltaY) {
        if (view != null) {
            view.layout(view.getLeft() + deltaX, view.getTop() + deltaY,
                    view.getRight() + deltaX, view.getBottom() + deltaY);
        }
    }
}
