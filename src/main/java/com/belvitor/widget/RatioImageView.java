/*
 * Image view that sizes itself by a width-to-height ratio and reports its laid-out size to an
 * optional callback. onMeasure turns whichever dimension the parent leaves free into an exact size
 * based on the fixed one. onLayout then passes the final width and height, together with the view
 * itself, to the callback once the dimensions are known. Subclasses can read and set ratio
 * directly.
 */
package com.belvitor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mm.vict.inputmethod.R;
import com.belvitor.util.FloatUtils;

public class RatioImageView extends AppCompatImageView {
    /**
     * Width over height. The default of 0 turns the ratio sizing off.
     */
    protected float ratio = 0;
    /**
     * Holds at most one callback; a new one replaces the old, and null stops the reports.
     */
    OnImageLoadCallback imageLoadCallback;

    public RatioImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = a.getFloat(0, 0);
        a.recycle();
    }

    public RatioImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setImageLoadCallback(OnImageLoadCallback callback) {
        this.imageLoadCallback = callback;
    }

    public void setRatio(final float value) {
        ratio = value;
        // requestLayout re-measures with the new ratio right away.
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int childWidthMeasureSpec = widthMeasureSpec;
        int childHeightMeasureSpec = heightMeasureSpec;

        // When the width is exact, height = content width / ratio, and the padding is added back.
        // With 320 px of content at ratio 16/9 (about 1.778), 320 / 1.778 is 180, and adding 0.5
        // before truncating gives 180.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && !FloatUtils.isEqual(ratio, 0)) {
            final int heightSize2 = (int) (widthSize / ratio + 0.5f);
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize2 + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !FloatUtils.isEqual(ratio, 0)) {
            // When the height is exact, width = content height * ratio, so 180 px at 16/9 gives
            // 320.
            final int widthSize2 = (int) (heightSize * ratio + 0.5f);
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize2 + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != imageLoadCallback) {
            // Called on every layout pass, changed or not, with the size taken from the layout
            // bounds.
            imageLoadCallback.onImageLaidOut(this, right - left, bottom - top);
        }
    }

    public interface OnImageLoadCallback {
        void onImageLaidOut(RatioImageView imageView, int width, int height);
    }
}
