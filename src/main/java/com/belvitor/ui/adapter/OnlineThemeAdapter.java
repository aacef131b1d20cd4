package com.belvitor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.belvitor.model.app.Theme;
import com.belvitor.ui.ThemeDetailActivity;

import java.util.List;

/**
 * The theme grid of the keyboard's online theme tab. Clicks open the theme detail screen, which is
 * started in a new task because the keyboard's context is not an activity.
 */
public class OnlineThemeAdapter extends ThemeGridAdapter {

    public OnlineThemeAdapter(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return createSpanSizeLookup();
    }

    public void setItemListener(ItemListener listener) {
        setListener(listener);
    }

    public void setData(List<Theme> themes) {
        setThemes(themes);
    }

    public static class ItemListener implements ThemeItemListener {

        @Override
        public void onThemeClick(View v, Theme theme, int position) {
            openDetail(v.getContext(), theme, position);
        }

        @Override
        public void onThemeActionClick(View v, Theme theme, int position) {
            openDetail(v.getContext(), theme, position);
        }

        private void openDetail(Context context, Theme theme, int position) {
            Intent intent = ThemeDetailActivity.createThemeIntent(context, theme, "keyboard", null, position);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
