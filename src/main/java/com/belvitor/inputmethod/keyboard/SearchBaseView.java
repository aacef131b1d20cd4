/*
 * One page of list content with its own progress wheel, RecyclerView and error view, inflated into
 * this frame. Subclasses supply the list adapter, the layout manager and loadContent. onShow
 * attaches the adapter and loads only when it has no items, and the show and error methods switch
 * which child is visible. releaseAdapter detaches the adapter but keeps it, so ensureAdapter can
 * attach the same one again. A retry from the error view hides the error and loads again.
 */
package com.belvitor.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.views.ErrorView;
import com.belvitor.inputmethod.keyboard.views.ScrollStateListener;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.widget.ProgressWheel;

public abstract class SearchBaseView extends FrameLayout implements ViewLifecycle, ErrorView.RetryListener, ScrollStateListener {

    private ScrollStateListener onScrollListener;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private ProgressWheel progressWheel;
    private RecyclerView recyclerView;
    protected ErrorView errorView;

    /**
     * Set by OnlineView when a page is selected: true when the pager moved to a lower position.
     */
    protected boolean scrollToLast = false;
    protected int color = Color.WHITE;

    public SearchBaseView(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.keyboard_search_base_view, this, false);
        addView(root);
        progressWheel = (ProgressWheel) root.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        errorView = (ErrorView) root.findViewById(R.id.error);
        // createAdapter and createLayoutManager run during this constructor, before a subclass's
        // own field initializers, so they cannot rely on subclass fields. The adapter is not
        // attached here.
        adapter = createAdapter(context);
        recyclerView.setLayoutManager(createLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state, so a collection is requested each time a
                // scroll settles, before the listener is told.
                if (newState == 0) {
                    System.gc();
                }
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
    }

    public void setScrollToLast(boolean scrollToLast) {
        this.scrollToLast = scrollToLast;
    }

    public void setColor(int color) {
        this.color = color;
        if (errorView != null)
            errorView.setColor(WindThemeHelper.resolveAccentColor(color));
        if (progressWheel != null) {
            // The wheel takes the theme's colorSuggested color (default 0), not the color passed
            // in; only the error view uses that color.
            int accentColor = ThemeManager.getInstance().getColor("colorSuggested", 0);
            progressWheel.getIndeterminateDrawable().setColorFilter(
                    WindThemeHelper.resolveAccentColor(accentColor), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void scrollToLastItem() {
        RecyclerView.Adapter adapter = getAdapter();
        // Targets the last index, for example 4 for five items, or 0 when there is no adapter.
        // Nothing scrolls without a layout manager.
        int position = (adapter != null) ? (adapter.getItemCount() - 1) : 0;
        if (getRecyclerView() != null && getRecyclerView().getLayoutManager() != null) {
            getRecyclerView().scrollToPosition(position);
        }
    }

    protected void clearImageCache() {
        try {
            Glide.get(AppContextHolder.getContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachAdapter() {
        recyclerView.setAdapter(adapter);
    }

    public abstract RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context);

    public abstract RecyclerView.LayoutManager createLayoutManager(Context context);

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public interface Refreshable {
        void release();
    }

    protected void refreshAdapter() {
        if (adapter instanceof Refreshable) {
            ((Refreshable) adapter).release();
        }
    }

    @Override
    public void onShow() {
        // A page showing an error stays as it is until a retry, so showing it again does not start
        // a new load.
        if (errorView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Reattaches the kept adapter if releaseAdapter detached it, so the item count below
        // reflects the existing content.
        ensureAdapter();
        if (adapter.getItemCount() == 0) {
            showProgress();
            loadContent();
        }
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
    }

    protected abstract void loadContent();

    @Override
    public void onHide() {
        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        if (progressWheel != null) progressWheel.setVisibility(View.GONE);
        if (errorView != null) errorView.setVisibility(View.GONE);
    }

    @Override
    public void setKeyboardActionListener(KeyboardActionListener listener) {
    }

    public void setOnScrollListener(ScrollStateListener listener) {
        onScrollListener = listener;
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        return adapter;
    }

    protected abstract String getKAELayout();

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void showProgress() {
        if (progressWheel != null) progressWheel.setVisibility(View.VISIBLE);
        // Showing progress always hides the error view, which also stops a later onShow from
        // returning early.
        hideError();
    }

    public void hideProgress() {
        if (progressWheel != null) progressWheel.setVisibility(View.GONE);
    }

    protected void showErrorView() {
        hideProgress();
        getRecyclerView().setVisibility(View.GONE);
        // This page is the retry listener, so a retry reaches onRetry below.
        errorView.showNetworkError(SearchBaseView.this);
        errorView.setVisibility(View.VISIBLE);
    }

    protected void showRetryError() {
        hideProgress();
        getRecyclerView().setVisibility(View.GONE);
        errorView.showEmpty();
        errorView.setVisibility(View.VISIBLE);
    }

    protected void showRecycler() {
        hideProgress();
        getRecyclerView().setVisibility(View.VISIBLE);
    }

    protected void hideError() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onRetry(ErrorView view) {
        // Ignores retries from any error view other than this page's own.
        if (view.equals(errorView)) {
            onErrorRetry(view);
        }
    }

    /**
     * Protected so subclasses can change what a retry does. By default it loads again with the
     * wheel showing.
     */
    protected void onErrorRetry(ErrorView view) {
        hideError();
        showProgress();
        loadContent();
    }

    public void releaseAdapter() {
        // A Refreshable adapter releases its data first. The adapter object stays in the field so
        // that ensureAdapter can reuse it.
        refreshAdapter();
        recyclerView.setAdapter(null);
    }

    public void ensureAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            if (adapter == null) {
                adapter = createAdapter(this.getContext());
            }
            recyclerView.setAdapter(adapter);
        }
    }
}
