/*
 * Base panel for one sticker pack in the keyboard's search area, wiring a StickerAdapter to
 * SearchBaseView's RecyclerView. Subclasses fetch the stickers and pass them to showStickers.
 * showStickers attaches the adapter, gives it the pack and items, and logs a result_show event.
 * onHide releases and detaches the adapter, and onRetry runs onShow again. While scrolling is
 * enabled, the scroll state pauses or resumes Glide.
 */
package com.belvitor.inputmethod.keyboard.sticker;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.SearchBaseView;
import com.belvitor.inputmethod.keyboard.views.ErrorView;
import com.belvitor.model.keyboard.SupportAppItem;

import java.util.List;

public abstract class StickerPanelView<T> extends SearchBaseView {

    /**
     * Sent as the from parameter of the analytics event. The constructor always replaces this
     * default, even with null.
     */
    private String source = "sticker_cg";

    protected StickerView.StickerPack stickerPack;

    public StickerPanelView(Context context, StickerView.StickerPack stickerPack, String source) {
        super(context);
        this.stickerPack = stickerPack;
        this.source = source;
    }

    public void setSpanCount(int spanCount) {
        // Does nothing unless the layout manager is a grid.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (getAdapter() == null) {
            return;
        }

        // 0: the list is idle
        if (newState == 0) {
            // Image loads are paused while the list moves and resumed once it settles.
            getAdapter().scrollIdle = true;
            Glide.with(recyclerView.getContext()).resumeRequests();
        } else {
            getAdapter().scrollIdle = false;
            Glide.with(recyclerView.getContext()).pauseRequests();
        }
    }

    public void setSide(int side) {
        StickerAdapter<T> adapter = getAdapter();
        if (adapter != null) {
            adapter.setItemSize(side);
        }
    }

    @Override
    protected String getKAELayout() {
        return "keyboard_sticker";
    }

    @Override
    protected void loadContent() {
    }

    @Override
    public StickerAdapter<T> getAdapter() {
        // Casts whatever adapter the base view holds, and returns null when it has none.
        if (super.getAdapter() == null) {
            return null;
        }
        return (StickerAdapter<T>) super.getAdapter();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return getRecyclerView().getLayoutManager();
    }

    public void setListener(StickerAdapter.OnStickerClickListener<T> listener) {
        if (getAdapter() != null) {
            getAdapter().setListener(listener);
        }
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        StickerAdapter<T> adapter = getAdapter();
        if (adapter != null) {
            adapter.setTintColor(color);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (stickerPack == null) {
            // Without a pack there is nothing to load, so the retry error shows. Otherwise the
            // list stays hidden until showStickers reveals it.
            showRetryError();
        } else {
            getRecyclerView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onHide() {
        // With no adapter, the base onHide is skipped as well.
        if (getAdapter() == null) {
            return;
        }
        super.onHide();
        // The adapter is emptied before it is detached, and then cached images are cleared.
        getAdapter().release();
        getRecyclerView().setAdapter(null);
        clearImageCache();
    }

    public void showStickers(List<T> supportStickers) {
        hideProgress();
        hideError();
        // Progress and error are hidden first. A null or empty result then brings up the retry
        // error instead.
        if (supportStickers == null || supportStickers.size() == 0) {
            showRetryError();
            return;
        }

        StickerAdapter<T> adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setVisibility(View.VISIBLE);
        // Scroll listening, and with it the pausing of Glide, is used only when the subclass
        // enables scrolling.
        if (isScrollEnabled())
            setOnScrollListener(this);
        else
            setOnScrollListener(null);
        recyclerView.setAdapter(adapter);
        // The pack is set before setItems triggers a refresh, so the binds that follow see it.
        adapter.setPack(stickerPack);
        adapter.setItems(supportStickers);
        if (scrollToLast) {
            scrollToLastItem();
        }

        Analytics.EventParams params = Analytics.newParams();
        params.put("from", source);
        params.put("input", stickerPack.name);
        // supported_app is added only for SupportAppItem packs. isSupportApp is false here, so it
        // logs "false" unless a subclass overrides it.
        if (stickerPack.item instanceof SupportAppItem) {
            params.put("supported_app", String.valueOf(isSupportApp()));
        }
        EventBridge.sendEventFull(getContext(), "keyboard_sticker", "result_show", "item", params);
    }

    @Override
    public void onRetry(ErrorView errorView) {
        // Only this panel's own error view triggers a reload. onShow then starts loading again in
        // subclasses that load there.
        if (errorView.equals(this.errorView)) {
            hideError();
            showProgress();
            onShow();
        }
    }

    public boolean isSupportApp() {
        return false;
    }

    public abstract boolean isScrollEnabled();
}
