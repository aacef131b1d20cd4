/*
 * Frame layout that keeps a width-to-height ratio, square by default. Before FrameLayout measures,
 * it replaces the free dimension's measure spec with an exact size computed from the fixed one.
 * The styleable attribute at index 0 can force the ratio, which lets an exact width override even
 * an exact height from the parent.
 */
package com.belvitor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.util.FloatUtils;

public class RatioFrameLayout extends FrameLayout {
    private float ratio = 1; //square by default
    /**
     * When true, an exact width wins over an exact height. When false and both are exact, the
     * parent's specs are left alone.
     */
    private final boolean forceRatio;

    public RatioFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        // The attribute default of 1 matches the field default, so a missing attribute keeps the
        // layout square.
        ratio = a.getFloat(1, 1);
        forceRatio = a.getBoolean(0, false);
        a.recycle();
    }

    public RatioFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio apply right away.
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

        // For example, an exact width of 400 with no padding at ratio 2 forces a height of 200.
        // With forceRatio set, this happens even when the parent made the height exact.
        if (widthMode == MeasureSpec.EXACTLY && (heightMode != MeasureSpec.EXACTLY || forceRatio)
                && !FloatUtils.isEqual(ratio, 0)) {
            final int heightSize2 = (int) (widthSize / ratio + 0.5f);
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize2 + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !FloatUtils.isEqual(ratio, 0)) {
            // The width is derived from an exact height, so 150 at ratio 2 gives 300. With
            // forceRatio set and an exact width, the first branch always wins, so this branch is
            // not reached.
            final int widthSize2 = (int) (heightSize * ratio + 0.5f);
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize2 + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
