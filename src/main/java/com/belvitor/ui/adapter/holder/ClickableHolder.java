/*
 * Expandable-list view holder that reports taps on its root view to a ClickCallback. Taps do
 * nothing until bindClick attaches the listener, and the callback is read at tap time, so
 * setCallback may come before or after bindClick; a null callback ignores the tap.
 */
package com.belvitor.ui.adapter.holder;

import android.view.View;

public class ClickableHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {
    private View clickView;
    protected ClickCallback callback;

    public ClickableHolder(View v) {
        super(v);
        clickView = v;
    }

    public void bindClick() {
        if (clickView != null)
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(clickView);
                    }
                }
            });
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }


    public interface ClickCallback {
        void onClick(View v);
    }
}
