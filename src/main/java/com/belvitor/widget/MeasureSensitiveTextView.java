/*
 * Text view that remembers its measured size for each pair of measure specs while its text stays
 * the same, so repeated measure passes with the same specs skip the full text measurement.
 */
package com.belvitor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public final class MeasureSensitiveTextView extends AppCompatTextView
{
    private String lastText = null;
    /**
     * Keyed by (widthMeasureSpec, heightMeasureSpec). Entries are valid only for lastText and are
     * cleared whenever the text differs.
     */
    private Map<Pair<Integer, Integer>, Pair<Integer, Integer>> sizeCache = new HashMap<>();

    public MeasureSensitiveTextView(final Context context)
    {
        super(context, null);
    }

    public MeasureSensitiveTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MeasureSensitiveTextView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final String text = getText().toString();
        final Pair<Integer, Integer> measureSpecPair = new Pair<>(widthMeasureSpec, heightMeasureSpec);
        boolean needRemeasure = true;
        // A null or empty lastText also clears the cache, so empty text is measured on every pass
        // and never reuses an entry.
        if (TextUtils.isEmpty(lastText) || !lastText.equals(text)) {
            sizeCache.clear();
            lastText = text;
        } else {
            final Pair<Integer, Integer> pair = sizeCache.get(measureSpecPair);
            if (pair != null) {
                needRemeasure = false;
                // A cache hit must still call setMeasuredDimension, because onMeasure has to set
                // the measured size on every call.
                setMeasuredDimension(pair.first, pair.second);
            }
        }
        if (needRemeasure) {
            // After a text change or a cache miss, the view measures normally and stores the
            // result under these exact specs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final Pair<Integer, Integer> pair = new Pair<>(getMeasuredWidth(), getMeasuredHeight());
            sizeCache.put(measureSpecPair, pair);
        }
    }
}
