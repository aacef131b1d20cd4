/*
 * Indeterminate progress bar that tints its spinner to match the active keyboard theme when it is
 * constructed. A custom theme supplies its text color. Other themes take the color from the
 * ProgressWheel styleable attribute, falling back to an accent color derived from the theme's
 * colorSuggested attribute. The tint is set only in the constructors, so a later theme change does
 * not recolor an existing wheel.
 */
package com.belvitor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.mm.vict.inputmethod.R;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.custom.CustomKeyboardTheme;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.util.NetworkUtils;

public class ProgressWheel extends ProgressBar {

    private void tintIndeterminate(final Context context, final AttributeSet attrs) {
        int color;
        // Theme type 3 is handled as a custom theme, and the current theme is cast to
        // CustomKeyboardTheme.
        if (ThemeManager.getInstance().getThemeType() == 3) {
            color = ((CustomKeyboardTheme) ThemeManager.getInstance().getCurrentTheme()).getTextColor();
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel, 0, 0);
            color = a.getColor(2,
                    WindThemeHelper.resolveAccentColor(ThemeManager.getInstance().getColorAttribute("colorSuggested", Color.TRANSPARENT)));
            a.recycle();
        }
        // In legacy mode below Lollipop the drawable keeps its own color, and the computed color
        // is not used.
        if (NetworkUtils.isLegacyMode() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Drawable indeterminateDrawable = getIndeterminateDrawable();
        // mutate gives this view its own drawable state, so the color filter does not spread to
        // other bars that share the drawable. SRC_ATOP paints the color over the drawable's opaque
        // pixels and keeps its shape.
        Drawable drawable = indeterminateDrawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public ProgressWheel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        tintIndeterminate(context, attrs);
    }

    public ProgressWheel(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tintIndeterminate(context, attrs);
    }
}
