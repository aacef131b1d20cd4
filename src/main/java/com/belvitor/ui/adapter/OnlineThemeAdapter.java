package com.belvitor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.model.app.Theme;

import java.util.List;

/**
 * The theme grid of the keyboard's online theme tab. Clicks open the theme's detail popup in the
 * keyboard.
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
            // The detail pops up over the theme board (ThemeDetailView), which downloads and
            // applies the theme and then closes the board.
            Intent intent = new Intent();
            intent.putExtra("theme", theme);
            KeyboardUiHelper.showBoard(BoardType.POP_THEME_DETAIL, intent);
        }
    }
}
