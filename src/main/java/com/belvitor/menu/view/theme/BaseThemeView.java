/*
 * Base for theme grid pages. The constructors inflate the subclass layout into this LinearLayout
 * and pick a grid column count. Subclasses add their RecyclerView and their show and hide hooks.
 */
package com.belvitor.menu.view.theme;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.utils.UpdateUtils;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.NetworkUtils;

public abstract class BaseThemeView extends LinearLayout {
    protected int spanCount = 2;
    protected LayoutInflater inflater;

    public BaseThemeView(final Context context) {
        super(context);
        init(context);
    }

    public BaseThemeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseThemeView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from the constructor, before subclass field initializers, so an override must not rely
     * on those fields, and neither may getLayoutId.
     */
    protected void init(final Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);
        updateSpanCount();
    }

    protected void updateSpanCount() {
        if (UpdateUtils.isLandscape(getContext())) {
            int height = KeyboardUiHelper.getKeyboardHeightFromResources();
            int width = NetworkUtils.getScreenWidth(getContext()) / 2;
            int spanHeight = width / 2;
            // This is the keyboard height over half the screen width, rounded to the nearest whole
            // number. For example, a 2000-pixel screen gives width 1000 and spanHeight 500, so a
            // height of 600 gives (600 + 500) / 1000 = 1.
            spanCount = (height + spanHeight) / width;
        } else {
            spanCount = 2;
        }
    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void onDetach() {

    }

    public abstract RecyclerView getRecyclerView();

    protected abstract int getLayoutId();
}
