/*
 * Card that shows one locally stored keyboard theme. It picks which of the inherited edit, delete
 * and name-background views to show, sets the preview image, and marks the card as selected when
 * the theme manager reports the theme as current. Each bindTheme call sets the visibility of every
 * view it touches, so a recycled card keeps no state from its previous theme.
 */
package com.belvitor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mm.vict.inputmethod.R;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.custom.CustomKeyboardTheme;

public class LocalThemeView extends SingleThemeView {
    public LocalThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindTheme(final KeyboardTheme theme, boolean isAllowEditAndDelete) {
        // INVISIBLE rather than GONE, so the action button keeps its layout space while hidden.
        actionButton.setVisibility(View.INVISIBLE);
        // A theme of type 1 never gets edit or delete controls, even when the caller allows them.
        if (isAllowEditAndDelete && theme.getType() != 1) {
            // Edit is offered only for a CustomKeyboardTheme with a version above 1; version 1
            // custom themes and other kinds can be deleted but not edited.
            if (theme instanceof CustomKeyboardTheme && ((CustomKeyboardTheme) theme).getVersion() > 1) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setContentDescription(getContext().getString(R.string.theme_mgr_edit_tb, theme.getName()));
            } else {
                editButton.setVisibility(View.GONE);
            }
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setContentDescription(getContext().getString(R.string.theme_mgr_delete_tb, theme.getName()));
            nameBackground.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            editButton.setContentDescription(getContext().getString(R.string.theme_mgr_edit_tb, theme.getName()));
            nameBackground.setVisibility(View.GONE);
        }
        titleView.setVisibility(View.GONE);
        Drawable drawable = theme.getPreview();
        // A theme with no preview drawable falls back to the launcher icon.
        if (drawable == null) {
            imageView.setImageResource(R.mipmap.ic_launcher_keyboard);
        } else {
            imageView.setImageDrawable(drawable);
        }
        // The selection state drives both the selected overlay and the spoken content description.
        if (ThemeManager.getInstance().isCurrentTheme(theme)) {
            selectedView.setVisibility(View.VISIBLE);
            setContentDescription(getContext().getString(R.string.theme_name_selected_tb, theme.getName()));
        } else {
            selectedView.setVisibility(View.GONE);
            setContentDescription(getContext().getString(R.string.theme_name_tb, theme.getName()));
        }
    }
}
