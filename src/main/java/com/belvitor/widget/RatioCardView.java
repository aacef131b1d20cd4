/*
 * Card view that works out one dimension from the other when the parent fixes exactly one of them,
 * using a width-to-height ratio. The ratio comes from the RatioCardView styleable attribute or
 * from setRatio. It applies to the content area inside the padding, and the derived size goes to
 * CardView as an exact spec. A ratio of zero, the default, leaves measuring unchanged.
 */
package com.belvitor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.mm.vict.inputmethod.R;
import com.belvitor.util.FloatUtils;

public class RatioCardView extends CardView {
    /**
     * Width divided by height. Zero turns the ratio sizing off.
     */
    protected float ratio = 0;

    public RatioCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioCardView);
        ratio = a.getFloat(0, 0);
        a.recycle();
    }

    public RatioCardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRatio(float ratio) {
        // Does not call requestLayout, so the new ratio takes effect only at the next measure pass
        // that something else triggers.
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int childWidthMeasureSpec = widthMeasureSpec;
        int childHeightMeasureSpec = heightMeasureSpec;

        // When the width is fixed and the height is free, height = width / ratio, rounded. For
        // example, a 300 px content width at ratio 1.5 gives 300 / 1.5 + 0.5 = 200.5, truncated to
        // 200, and the top and bottom padding are then added.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && !FloatUtils.isEqual(ratio, 0)) {
            final int heightSize2 = (int) (widthSize / ratio + 0.5f);
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize2 + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !FloatUtils.isEqual(ratio, 0)) {
            // When the height is fixed and the width is free, width = height * ratio, so 200 px at
            // ratio 1.5 gives 300. If both dimensions or neither are exact, the parent's specs
            // pass through unchanged.
            final int widthSize2 = (int) (heightSize * ratio + 0.5f);
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize2 + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
