/*
 * Linear layout that, when the parent fixes exactly one of its width or height, computes the other
 * from a width-to-height ratio and measures its children inside that exact size. The ratio comes
 * from the RatioLinearLayout styleable attribute or from setRatio. The default of 0 leaves
 * measuring to LinearLayout unchanged, as does a parent that fixes both dimensions or neither.
 */
package com.belvitor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.util.FloatUtils;

public class RatioLinearLayout extends LinearLayout {
    /**
     * Width over height of the content area, with padding excluded.
     */
    private float ratio = 0;

    public RatioLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLinearLayout);
        ratio = a.getFloat(0, 0);
        a.recycle();
    }

    public RatioLinearLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRatio(float ratio) {
        // Does not request a layout, so a changed ratio shows only after the next measure pass.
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

        // An exact width of 600 with 20 px padding on each side leaves 560. At ratio 2 this gives
        // 280.5, truncated to 280, and the top and bottom padding are added back for the exact
        // height.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && !FloatUtils.isEqual(ratio, 0)) {
            final int heightSize2 = (int) (widthSize / ratio + 0.5f);
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize2 + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !FloatUtils.isEqual(ratio, 0)) {
            // Here the exact height drives the width instead: a 280 px content height at ratio 2
            // gives 560, plus the side padding.
            final int widthSize2 = (int) (heightSize * ratio + 0.5f);
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize2 + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
