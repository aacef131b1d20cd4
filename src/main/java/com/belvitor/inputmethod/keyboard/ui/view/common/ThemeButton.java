/*
 * Image button whose icon and background come from the current keyboard theme. XML attributes, or
 * a direct call to applyTheme, give a theme drawable name for the icon, one for the background and
 * a fallback resource. When the theme has no icon drawable, the fallback is loaded and tinted with
 * the theme's suggestion color. Some menu icons get an accent color or a different resource,
 * depending on feature settings.
 */
package com.belvitor.inputmethod.keyboard.ui.view.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.common.config.FeatureFlags;
import com.nordara.feature.FeatureManager;
import com.mm.vict.inputmethod.R;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.util.WindThemeHelper;

public class ThemeButton extends AppCompatImageButton {

    public ThemeButton(Context context) {
        this(context, null);
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors funnel here. With no attributes, as from the one-argument
     * constructor, no theme is applied until applyTheme is called.
     */
    public ThemeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyleAttributes(context, attrs);
    }


    /**
     * Shows the srcId drawable behind the icon while the button is selected or pressed, and a
     * transparent background otherwise. A StateListDrawable uses the first state set that matches,
     * so the empty set, which matches every state, has to be added last.
     */
    public void setPressedBackground(Context context, int srcId, int defSrcId) {
        Resources res = context.getResources();
        Drawable pressFun_back = context.getResources().getDrawable(srcId);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, pressFun_back);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressFun_back);
        bg.addState(new int[]{}, res.getDrawable(android.R.color.transparent));
        setBackground(bg);

    }

    public void applyTheme(Context context, String type, String background, int defaultDrawableResId) {
        ThemeManager theme = ThemeManager.getInstance();
        Drawable draw = type != null ? theme.getDrawable(type) : null;
        // Fallback path, taken when type is null or the theme has no drawable by that name. The
        // tint comes from colorSuggested, which defaults to 0.
        if (draw == null) {
            int color = theme.getColor("colorSuggested", 0);
            int resId = defaultDrawableResId;
            // These four icons have their color passed through the accent resolver. The two "more"
            // icons are also swapped for the wind resource when the wind menu style flag is on and
            // menu_icon is not 1.
            if (resId == R.drawable.ic_more_suggestion
                    || resId == R.drawable.more_option_button
                    || resId == R.drawable.ic_keyboard_theme
                    || resId == R.drawable.btn_hide) {
                color = WindThemeHelper.resolveAccentColor(color);
                if (FeatureFlags.windMenuStyle && !isMenuIconEnabled()
                        && (resId == R.drawable.ic_more_suggestion
                        || resId == R.drawable.more_option_button)) {
                    resId = R.drawable.more_option_button_wind;
                }
            }
            setImageResource(resId);
            Drawable tinted = getDrawable();
            if (tinted != null) {
                // Wrapping gives a drawable that DrawableCompat can tint on every API level.
                // Setting it back makes the button show the tinted copy.
                tinted = DrawableCompat.wrap(tinted);
                DrawableCompat.setTint(tinted, color);
                setImageDrawable(tinted);
            }
            if (defaultDrawableResId == R.drawable.ic_textsms_black_24dp) {
                setPressedBackground(context, defaultDrawableResId, R.drawable.ic_wc_black_24dp);
            }

        } else {
            setImageDrawable(draw);
        }

        // A background name replaces the current background only when the theme has a drawable for
        // it.
        if (background != null) {
            Drawable bgDraw = theme.getDrawable(background);
            if (bgDraw != null) {
                setBackground(bgDraw);
            }
        }
    }

    /**
     * True only when the menu_icon feature value is exactly 1. A missing value counts as 0.
     */
    private boolean isMenuIconEnabled() {
        return FeatureManager.getInstance().getInt("menu_icon", 0) == 1;
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemeButton);
        String type = a.getString(2);
        String background = a.getString(0);
        int defaultDrawableResId = a.getResourceId(1, 0);
        // The three values are already copied out, so the TypedArray can be recycled before the
        // theme is applied.
        a.recycle();
        applyTheme(context, type, background, defaultDrawableResId);
    }
}
