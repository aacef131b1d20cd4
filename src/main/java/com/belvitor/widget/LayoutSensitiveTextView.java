/*
 * Text view that reports its own size to one registered callback after every layout pass, so
 * outside code can react to the final pixel width and height.
 */
package com.belvitor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class LayoutSensitiveTextView extends AppCompatTextView {
    /**
     * Holds a single listener; setOnLayoutCallback replaces it, and null stops the reports.
     */
    OnLayoutCallback layoutCallback;

    public LayoutSensitiveTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutSensitiveTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutCallback(OnLayoutCallback callback) {
        layoutCallback = callback;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != layoutCallback) {
            // Fires on every layout, whether or not changed is true; the size comes from the
            // bounds, so left 10 and right 250 give a width of 240.
            layoutCallback.onSizeLaidOut(right - left, bottom - top);
        }
    }

    public interface OnLayoutCallback {
        void onSizeLaidOut(final int width, final int height);
    }
}
