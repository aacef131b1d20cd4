/*
 * Adds fixed spacing around RecyclerView items by filling each item's offset rectangle with the
 * four margins given at construction.
 */
package com.belvitor.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private int top;
    private int bottom;
    private int firstRowTop = 0;
    private int spanCount = 0;

    /**
     * Values are pixel offsets that RecyclerView applies on each side of every child.
     */
    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every call sets all four sides, so whatever outRect held before is replaced rather than
        // added to.
        outRect.left = left;
        outRect.right = right;
        outRect.top = top;
        outRect.bottom = bottom;
        // Items of the first row may get their own top spacing.
        if (firstRowTop != 0 && spanCount != 0) {
            if (parent.getChildAdapterPosition(view) < spanCount) {
                outRect.top = firstRowTop;
            }
        }
    }
}
