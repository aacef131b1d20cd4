/*
 * Base for the keyboard's content panels. After inflation it runs the subclass's initViews, then
 * styles the delete button and looks up the indicator container. onShow recomputes the panel
 * height and keyboard width and sets the delete icon's rotation for the layout direction; onHide
 * marks the panel hidden. Subclasses must supply the tab label color and the indicator background
 * color.
 */
package com.belvitor.inputmethod.keyboard.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.BaseContainerLayout;
import com.belvitor.inputmethod.keyboard.KeyboardActionListener;
import com.belvitor.inputmethod.keyboard.ViewLifecycle;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.ViewUtils;
import com.belvitor.keyboardtheme.ThemeManager;

public abstract class FunBaseView extends RelativeLayout implements ViewLifecycle {
    /**
     * Page index shared with subclasses; onHide turns -1 back into 1.
     */
    protected int currentPage = 1;
    protected boolean isShowing;
    protected int keyboardWidth;
    /**
     * Overwritten on every onShow, so a value from setHeight lasts only until the next show.
     */
    protected int height = 0;
    protected Context context;

    protected ImageButton deleteButton;
    protected View indicatorContainer;


    public FunBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    public abstract void setIndicatorBgColor(int color);

    public void setHeight(int height) {
        this.height = height;
    }

    public FunBaseView(Context context, AttributeSet attrs) {
        // The two-argument constructor uses emojiPalettesViewStyle as the default style attribute.
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews runs before deleteButton and indicatorContainer are looked up, so subclass
        // setup there cannot use them yet.
        initViews();

        deleteButton = (ImageButton) findViewById(R.id.keyboard_delete);
        if (deleteButton != null) {
            deleteButton.setContentDescription(getContext().getString(R.string.fun_delete_tb));
            deleteButton.setTag(Integer.valueOf(-5));
            Drawable emojiDeleteIconDrawable = ThemeManager.getInstance().getDrawable("emojiDeleteKeyIcon");
            deleteButton.setImageDrawable(emojiDeleteIconDrawable);
            deleteButton.setBackgroundResource(R.drawable.keyboard_btn_default_background);
        }
        indicatorContainer = findViewById(R.id.indicator_container);
    }

    protected void initViews() {
    }

    @Override
    public void onShow() {
        // The height left for content is the full keyboard height minus the suggestion strip and
        // bottom bar dimensions, truncated to an int. For example, 900 − 120 − 100 gives 680
        // pixels.
        height = (int) (KeyboardUiHelper.getKeyboardTotalHeight() - getResources().getDimension(R.dimen.suggestions_strip_height) - getResources().getDimension(R.dimen.keyboard_fun_container_bottom_height));
        keyboardWidth = SettingsService.getKeyboardWidth(getResources(), getContext());

        isShowing = true;
        // The rotation is rechecked on each show rather than once at inflation.
        updateDeleteRotation();
    }

    @Override
    public void onHide() {
        if (currentPage == -1) {
            currentPage = 1;
        }
        isShowing = false;
    }

    @Override
    public void onCreate(Bundle b) {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void setKeyboardActionListener(KeyboardActionListener listener) {

    }

    public abstract void setTabLabelColor(int color);

    public void setDeleteKeyOnTouchListener(BaseContainerLayout.KeyRepeatTouchListener listener) {
        if (deleteButton != null) {
            // The touch listener is attached only when the layout has a delete button; otherwise
            // the call does nothing.
            deleteButton.setOnTouchListener(listener);
        }
    }

    @Override
    public void attachAdapter() {

    }

    public void onReset() {

    }

    public void updateDeleteRotation() {
        if (deleteButton != null) {
            // The icon is set to 180 degrees under right-to-left layout and to 0 otherwise.
            // Because the angle is set rather than added, repeated calls do not accumulate.
            if (ViewUtils.isRtl()) {
                deleteButton.setRotation(180);
            } else {
                deleteButton.setRotation(0);
            }
        }
    }
}
