package com.belvitor.widget.viewpagerindicator;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal strip of indicator tabs backed by an IndicatorAdapter. A tap on a tab and a call to
 * setCurrentItem both select the tab and report it to the listener, with fromUser telling which.
 */
public class RecyclerViewIndicator extends RecyclerView {

    private SelectListener listener;
    private IndicatorAdapter indicatorAdapter;

    public RecyclerViewIndicator(Context context) {
        this(context, null);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setItemAnimator(null);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setAdapter(IndicatorAdapter adapter) {
        if (indicatorAdapter != null) {
            indicatorAdapter.setSelectListener(null);
        }
        indicatorAdapter = adapter;
        if (adapter != null) {
            adapter.setSelectListener(new IndicatorAdapter.OnItemSelectListener() {
                @Override
                public boolean shouldSelect(IndicatorItem item, int position) {
                    return select(item, position, true);
                }
            });
        }
        super.setAdapter(adapter);
    }

    /**
     * Selects the tab at position and reports it with fromUser false. The tab already selected is
     * only scrolled to, and out-of-range positions, including -1, are ignored.
     */
    public void setCurrentItem(int position) {
        if (indicatorAdapter == null || position < 0 || position >= indicatorAdapter.getItemCount()) {
            return;
        }
        if (position == indicatorAdapter.getSelectedPosition()) {
            smoothScrollToPosition(position);
            return;
        }
        select(indicatorAdapter.getItem(position), position, false);
    }

    private boolean select(IndicatorItem item, int position, boolean fromUser) {
        boolean accepted = listener == null || listener.onIndicatorItemClick(item, position, fromUser);
        if (accepted) {
            indicatorAdapter.selectPosition(position);
            smoothScrollToPosition(position);
        }
        return accepted;
    }

    /**
     * Stops any scroll and brings the strip and its selection back to the first tab.
     */
    public void reset() {
        stopScroll();
        if (indicatorAdapter != null) {
            indicatorAdapter.selectPosition(0);
        }
        scrollToPosition(0);
    }

    /**
     * Told about every tab selection; returning false leaves the selection unchanged.
     */
    public interface SelectListener {
        boolean onIndicatorItemClick(IndicatorItem item, int position, boolean fromUser);
    }
}
