/*
 * Changes only the height spec and always makes it exact, leaving the width spec as given; with no
 * drawable set, the standard image view measuring applies.
 */
package com.belvitor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * This is an image view which sets its height from its width and the drawable's aspect ratio.
 */
public class ScalingImageView extends AppCompatImageView {

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // For example, a 400x200 drawable gives an aspect of 2, and a 300 px width spec then
            // yields an exact height of 150. The width spec's size is used whatever its mode.
            float aspect = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
            int h = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspect);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
