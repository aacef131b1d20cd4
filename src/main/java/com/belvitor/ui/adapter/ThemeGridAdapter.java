/*
 * Shows themes in a load-more grid through a single holder type. Clicks on a cell and on its
 * action button go to the ThemeItemListener with the theme and its position. setThemes replaces
 * the list, and createSpanSizeLookup gives GridLayoutManager a span size for each position.
 * ThemeClickListener is the default handler, opening the detail screen or installing the theme
 * directly.
 */
package com.belvitor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.model.app.Theme;
import com.belvitor.ui.ThemeDetailActivity;
import com.belvitor.ui.adapter.holder.ThemeHolder;
import com.belvitor.util.AppInstallUtils;
import com.belvitor.widget.AutoMoreRecyclerView;
import com.belvitor.widget.SingleThemeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ThemeGridAdapter extends AutoMoreRecyclerView.LoadMoreAdapter<RecyclerView.ViewHolder> {

    private List<Theme> themes;
    private ThemeItemListener listener;
    private final Object lock = new Object();
    /**
     * Column count, used as the span of type-1 rows.
     */
    private int spanCount;

    public ThemeGridAdapter(Context context, int spanCount) {
        themes = new ArrayList<>();
        this.spanCount = spanCount;
    }

    public void setListener(ThemeItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only view type 0 produces a holder; any other type yields null.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup p, int viewType) {
        RecyclerView.ViewHolder v = null;
        switch (viewType) {
            case 0:
                v = ThemeHolder.create(inflater, p, viewType);
                break;
        }
        return v;
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    /**
     * Listeners are set again on each bind and capture this theme and position, so recycled cells
     * report what they currently show.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ThemeHolder) {
            final Theme theme = getTheme(position);
            ThemeHolder themeHolder = (ThemeHolder) holder;
            themeHolder.bindTheme(theme);
            themeHolder.themeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onThemeClick(v, theme, position);
                    }
                }
            });
            themeHolder.themeView.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
                @Override
                public void onActionClick(View v) {
                    if (listener != null) {
                        listener.onThemeActionClick(v, theme, position);
                    }
                }
            });
        }
    }

    @Override
    public int getDataCount() {
        return themes.size();
    }

    /**
     * A null argument returns at once and keeps the current themes; otherwise the list is refilled
     * in place under the lock.
     */
    public void setThemes(Collection<Theme> items) {
        if(items == null){
            return;
        }
        synchronized (lock) {
            themes.clear();
            themes.addAll(items);
            notifyDataSetChanged();
        }
    }

    public Theme getTheme(int position) {
        return themes.get(position);
    }


    /**
     * A type-1 row would fill the whole row with spanCount cells; since getItemType returns 0
     * here, every position gets span 1.
     */
    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = ThemeGridAdapter.this.getItemType(position);
                if (type == 1) {
                    return spanCount;
                }
                return 1;
            }
        };
    }

    public interface ThemeItemListener {
        void onThemeClick(View v, Theme theme, int position);

        void onThemeActionClick(View v, Theme theme, int position);
    }

    /**
     * default theme item click listener
     */
    public static class ThemeClickListener implements ThemeItemListener {

        private String sourceName;
        /**
         * Held weakly so the listener does not keep the context alive; clicks after it is
         * collected do nothing.
         */
        private WeakReference<Context> contextRef;
        private int columnCount;
        private int sourceId;
        private String categoryKey;

        public ThemeClickListener(Context c, String sourceName, int columnCount, String categoryKey, int sourceId) {
            this.contextRef = new WeakReference<>(c);
            this.sourceName = sourceName;
            this.columnCount = columnCount;
            this.sourceId = sourceId;
            this.categoryKey = categoryKey;
        }

        @Override
        public void onThemeClick(View v, Theme theme, int position) {
            if (contextRef.get() != null) {
                Context context = contextRef.get();
                context.startActivity(ThemeDetailActivity.createThemeIntent(context, theme, "category", categoryKey, position));
            }
        }

        /**
         * Tries a direct install first and returns only when downloadUrl is non-empty and
         * installDirectly returned true; otherwise it opens the same detail screen as a cell
         * click.
         */
        @Override
        public void onThemeActionClick(View v, Theme theme, int position) {
            if (contextRef.get() != null) {
                Context context = contextRef.get();
                boolean isInstalling = AppInstallUtils.installDirectly(context, theme.downloadUrl, "OemDirectDownload");
                if (!TextUtils.isEmpty(theme.downloadUrl) && isInstalling) {
                    return;
                }
                context.startActivity(ThemeDetailActivity.createThemeIntent(context, theme, "category", categoryKey, position));
            }
        }
    }
}
