package com.android.inputmethod.latin.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Text measuring for key labels. Sample char sizes depend only on the text size, so they are
 * cached per size until clearCache.
 */
public final class InputRefresher {
    private static final SparseArray<Float> sampleHeightCache = new SparseArray<>();
    private static final SparseArray<Float> sampleWidthCache = new SparseArray<>();
    private static final Rect textBounds = new Rect();

    private InputRefresher() {
    }

    private static int cacheKey(char[] sample, Paint paint) {
        return 31 * Math.round(paint.getTextSize() * 100) + sample[0];
    }

    public static float measureSampleHeight(char[] sample, Paint paint) {
        final int key = cacheKey(sample, paint);
        synchronized (sampleHeightCache) {
            final Float cached = sampleHeightCache.get(key);
            if (cached != null) {
                return cached;
            }
            final float height;
            synchronized (textBounds) {
                paint.getTextBounds(sample, 0, sample.length, textBounds);
                height = textBounds.height();
            }
            sampleHeightCache.put(key, height);
            return height;
        }
    }

    public static float measureSampleWidth(char[] sample, Paint paint) {
        final int key = cacheKey(sample, paint);
        synchronized (sampleWidthCache) {
            final Float cached = sampleWidthCache.get(key);
            if (cached != null) {
                return cached;
            }
            final float width;
            synchronized (textBounds) {
                paint.getTextBounds(sample, 0, sample.length, textBounds);
                width = textBounds.width();
            }
            sampleWidthCache.put(key, width);
            return width;
        }
    }

    /**
     * Width of the drawn glyphs; 0 for empty text.
     */
    public static float measureStringWidth(String text, Paint paint) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        synchronized (textBounds) {
            paint.getTextBounds(text, 0, text.length(), textBounds);
            return textBounds.width();
        }
    }

    public static float measureWidth(String text, Paint paint) {
        return measureStringWidth(text, paint);
    }

    /**
     * Advance width of the text, including side bearings.
     */
    public static float measureTextWidth(String text, Paint paint) {
        return text == null ? 0 : paint.measureText(text);
    }

    public static Rect getTextBounds(String text, Paint paint) {
        final Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    public static void clearCache() {
        synchronized (sampleHeightCache) {
            sampleHeightCache.clear();
        }
        synchronized (sampleWidthCache) {
            sampleWidthCache.clear();
        }
    }
}
