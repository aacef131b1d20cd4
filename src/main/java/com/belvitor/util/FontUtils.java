package com.belvitor.util;

import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;

public class FontUtils {

    /**
     * Whether the system fonts have a glyph for the text. Before Android M, where the check is
     * unavailable, any non-empty text counts as displayable.
     */
    public static boolean canDisplay(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Paint().hasGlyph(text);
        }
        return true;
    }
}
