/*
 * Binds a keyboard theme to an advrecyclerview expandable-list row whose root view is itself a
 * LocalThemeView. The theme and its selected state are passed to the view, and taps go to a
 * ThemeClickListener set from outside. A null theme leaves the view unchanged.
 */
package com.belvitor.ui.adapter.holder;

import android.view.View;

import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.widget.LocalThemeView;

public class LocalThemeHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {
    protected ThemeClickListener listener;
    public LocalThemeView themeView;

    public LocalThemeHolder(View itemView) {
        super(itemView);
        themeView = (LocalThemeView) itemView;
    }

    public void bind(final KeyboardTheme theme, boolean selected) {
        if (theme == null) {
            return;
        }
        themeView.bindTheme(theme, selected);
        themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setListener may come before or after bind.
                // Without a listener, a tap does nothing.
                if (listener != null) {
                    listener.onThemeClick(themeView, theme);
                }
            }
        });
    }

    public void setListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    public interface ThemeClickListener {
        void onThemeClick(LocalThemeView view, KeyboardTheme theme);
    }
}
