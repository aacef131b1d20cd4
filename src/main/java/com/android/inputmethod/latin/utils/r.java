package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.res.Resources;

public final class r {
    private r() {
    }

    /** Portrait orientation. */
    public static boolean a(Context context) {
        return UpdateUtils.isPortrait(context);
    }

    /** Landscape orientation. */
    public static boolean b(Context context) {
        return UpdateUtils.isLandscape(context);
    }

    /** Default keyboard width: the display width. */
    public static int b(Resources res) {
        return UpdateUtils.getKeyboardWidthPx(res);
    }
}
