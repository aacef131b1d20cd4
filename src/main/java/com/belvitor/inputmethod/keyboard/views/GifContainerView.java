/*
 * Shows GIFs for one keyword, fixed at construction, in a two-column vertical grid. When the
 * keyword is "recent" the GIFs come from the locally stored recent list; otherwise they come from
 * a GifService search. onShow picks the source and shows progress. search cancels any pending
 * call, checks network permission, stores the query and start time, and registers this view as the
 * callback; the callback methods either fill the adapter through showGifs or show an error, then
 * log the query duration. onHide cancels the pending call and detaches the adapter, which showGifs
 * reattaches, and scroll state switches GIF animation on and off.
 */
package com.belvitor.inputmethod.keyboard.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.BaseContainerLayout;
import com.belvitor.inputmethod.keyboard.SearchBaseView;
import com.belvitor.inputmethod.keyboard.gif.GifAdapter;
import com.belvitor.inputmethod.keyboard.gif.GifUtils;
import com.belvitor.inputmethod.keyboard.gif.service.GifService;
import com.belvitor.manager.GdprManager;
import com.belvitor.model.keyboard.LocalGif;
import com.belvitor.model.keyboard.gif.thirdparty.GifResult;

import java.util.List;

public class GifContainerView extends SearchBaseView implements GifService.GifCallback {
    /**
     * Never reassigned here, so setSide sets the list's left and right padding to 0.
     */
    private int sidePadding = 0;
    /**
     * Either the literal "recent", which selects the stored list, or a search keyword.
     */
    private String input;
    /**
     * The pending search request, kept so a new search or onHide can cancel it; onHide sets it to
     * null.
     */
    private retrofit2.Call<GifResult> queryCall;
    private String from;
    /**
     * Keyword of the latest request; the failure callbacks compare it with input so that only a
     * failure for this view's own keyword shows the error view.
     */
    private String lastQuery;
    /**
     * Only reported, as the "shuffle" parameter, by logSearch.
     */
    private int shuffleMode;


    public GifContainerView(Context context, String input, int shuffleMode, String from) {
        super(context);
        this.from = from;
        this.shuffleMode = shuffleMode;
        this.input = input;
    }

    public void setListener(final GifAdapter.GifClickListener listener) {
        GifAdapter adapter = (GifAdapter) getAdapter();
        adapter.setClickListener(listener);
    }

    /**
     * The width argument becomes the adapter's item width; padding does not depend on it.
     */
    public void setSide(int width) {
        getRecyclerView().setPadding(sidePadding, 0, sidePadding, 0);
        ((GifAdapter) getAdapter()).setItemWidth(width);
    }

    @Override
    public void onShow() {
        // A null or empty keyword shows the error view and loads nothing.
        if (TextUtils.isEmpty(input)) {
            showErrorView();
            return;
        }

        // The list stays hidden behind the progress indicator until showGifs makes it visible.
        showProgress();
        getRecyclerView().setVisibility(GONE);

        if (input.equals("recent")) {
            List<LocalGif> gifResult = GifUtils.loadRecentGifs();
            // A null or empty recent list gives the retry error instead of an empty grid.
            if (gifResult == null || gifResult.size() == 0) {
                showRetryError();
                return;
            }

            showGifs(gifResult);
        } else {
            search(input);
        }
    }

    private void showGifs(List list) {
        getRecyclerView().setVisibility(VISIBLE);

        // onHide sets the adapter to null, so a later show needs it attached again.
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(getAdapter());
        }

        // Registers this view so onScrollStateChanged can toggle animation.
        setOnScrollListener(this);
        hideProgress();
        hideError();
        GifAdapter adapter = (GifAdapter) getAdapter();
        adapter.setItems(list);
        adapter.setKeyword(input);

        // scrollToLastItem is empty in this class, so this branch changes nothing here.
        if (scrollToLast)
            scrollToLastItem();

        Analytics.EventParams params = Analytics.newParams();
        params.put("from", from);
        params.put("input", input);
        EventBridge.sendEventFull(getContext(), "keyboard_gif", "result_show", "item", params);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Stops a request still in flight once the view is hidden.
        if (queryCall != null && !queryCall.isCanceled()) {
            queryCall.cancel();
        }

        queryCall = null;

        ((GifAdapter) getAdapter()).release();
        // Detaching here is why showGifs checks for a null adapter before filling it.
        getRecyclerView().setAdapter(null);
        clearImageCache();
    }

    @Override
    protected void loadContent() {
        if (!TextUtils.isEmpty(input)) {
            search(input);
        }

    }

    protected void search(final String input) {
        // Keeps at most one request alive; the older call is cancelled before the new one starts.
        if (queryCall != null && !queryCall.isCanceled()) {
            queryCall.cancel();
        }

        // Without permission it returns before lastQuery and the start time are set, so no request
        // is made.
        if (!GdprManager.getInstance().isNetworkPermitted(getContext())){
            return;
        }

        // logSearch subtracts this from the time of the callback to get the duration.
        queryStartTime = System.currentTimeMillis();
        lastQuery = input;
        // This view is the callback, so the answer arrives in onGifResult, onRequestFailed or
        // onRequestCancelled.
        queryCall = GifService.getInstance().searchGifs(AppContextHolder.getContext(), input, this);
    }

    private long queryStartTime;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (getAdapter() == null) {
            return;
        }

        // gifs animate only while the list is idle
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ((GifAdapter) getAdapter()).animateGifs = true;
            // Rebinding all items lets them pick up the flag; when scrolling starts, only the flag
            // changes.
            getAdapter().notifyDataSetChanged();
        } else {
            ((GifAdapter) getAdapter()).animateGifs = false;
        }
    }

    public void setSpanCount(int spanCount) {
        RecyclerView.LayoutManager manager = getRecyclerView().getLayoutManager();
        // Does nothing unless the manager is a grid, which createLayoutManager provides.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanCount(spanCount);
        }
    }

    @Override
    public void onGifResult(GifResult gifResult) {
        // A null result, a null list or an empty list all lead to the retry error.
        if (gifResult != null && gifResult.gifThirdPartyList != null && gifResult.gifThirdPartyList.size() > 0) {
            showGifs(gifResult.gifThirdPartyList);
        } else {
            showRetryError();
        }

        // Logged on both branches, after the display has been updated.
        logSearch(lastQuery, queryStartTime);
    }

    @Override
    public void onRequestFailed() {
        // For example, input "cat" with lastQuery "cat" shows the error; if no request was made,
        // lastQuery is still null and nothing is shown.
        if (!TextUtils.isEmpty(lastQuery) && lastQuery.equals(input)) {
            showErrorView();
        }

        logSearch(lastQuery, queryStartTime);
    }

    @Override
    public void onRequestCancelled() {
        if (!TextUtils.isEmpty(lastQuery) && lastQuery.equals(input)) {
            showErrorView();
        }

        logSearch(lastQuery, queryStartTime);
    }

    private void logSearch(String input, long beginTs) {
        Analytics.EventParams params = Analytics.newParams();
        // For example, beginTs 1000 and a current time of 1450 give a duration of 450 ms.
        long duration = System.currentTimeMillis() - beginTs;
        params.put("interface", "queryGifByQueryWithShuffle");
        params.put("input", input);
        params.put("shuffle", String.valueOf(shuffleMode));
        params.put("duration", String.valueOf(duration));
        EventBridge.sendEventFull(AppContextHolder.getContext(), "keyboard_search", "result", "item", params);
    }

    @Override
    public void scrollToLastItem() {
    }

    @Override
    protected String getKAELayout() {
        return "keyboard_gif";
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context) {
        return new GifAdapter(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Two columns, scrolling vertically, not reversed.
        return new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false);
    }

    public void setDeleteKeyOnTouchListener(BaseContainerLayout.KeyRepeatTouchListener listener) {
    }

    public interface GifStateListener {
        void onLoadStart(int pos);
        void onLoadSuccess(int pos);
        void onLoadFailed(int pos);
    }
}
