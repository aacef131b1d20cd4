/*
 * Holds a RecyclerView row that shows one theme. create inflates the single-theme layout, the
 * constructor finds its SingleThemeView, and bindTheme hands the whole Theme model to that view to
 * render.
 */
package com.belvitor.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.app.Theme;
import com.belvitor.widget.SingleThemeView;

public class ThemeHolder extends RecyclerView.ViewHolder {
    public SingleThemeView themeView;

    public static ThemeHolder create(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_theme_single, parent, false);
        return new ThemeHolder(view);
    }

    public ThemeHolder(View itemView) {
        super(itemView);
        themeView = (SingleThemeView) itemView.findViewById(R.id.item);
    }

    public void bindTheme(Theme theme) {
        themeView.setTheme(theme);
    }

}
