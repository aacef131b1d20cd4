package com.belvitor.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to pixel conversion with the context's display metrics.
 */
public class DensityUtils {

    public static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Rounded to whole pixels.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp(context, dp));
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * A pixel width limited to the screen width, rounded to whole pixels.
     */
    public static int toScreenWidth(Context context, float px) {
        return Math.round(Math.min(px, context.getResources().getDisplayMetrics().widthPixels));
    }
}
