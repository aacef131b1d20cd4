package com.belvitor.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame whose content can be dragged away from one edge (the drag edge). A drag past a third of
 * the size, or a fling, finishes the activity; a shorter one springs back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private static final float FINISH_FRACTION = 1f / 3;

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.TOP;
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    private boolean isVertical() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (finishing && getContext() instanceof Activity) {
            finishing = false;
            ((Activity) getContext()).finish();
            ((Activity) getContext()).overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getChildAt(0);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isVertical() ? getHeight() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isVertical() ? 0 : getWidth();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (dragEdge == DragEdge.TOP) {
                return Math.max(0, Math.min(top, getHeight()));
            } else if (dragEdge == DragEdge.BOTTOM) {
                return Math.min(0, Math.max(top, -getHeight()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dragEdge == DragEdge.LEFT) {
                return Math.max(0, Math.min(left, getWidth()));
            } else if (dragEdge == DragEdge.RIGHT) {
                return Math.min(0, Math.max(left, -getWidth()));
            }
            return 0;
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int finalLeft = 0;
            int finalTop = 0;
            float minFling = dragHelper.getMinVelocity() * 4;
            switch (dragEdge) {
                case TOP:
                    if (child.getTop() > getHeight() * FINISH_FRACTION || yvel > minFling) finalTop = getHeight();
                    break;
                case BOTTOM:
                    if (-child.getTop() > getHeight() * FINISH_FRACTION || -yvel > minFling) finalTop = -getHeight();
                    break;
                case LEFT:
                    if (child.getLeft() > getWidth() * FINISH_FRACTION || xvel > minFling) finalLeft = getWidth();
                    break;
                case RIGHT:
                    if (-child.getLeft() > getWidth() * FINISH_FRACTION || -xvel > minFling) finalLeft = -getWidth();
                    break;
            }
            finishing = finalLeft != 0 || finalTop != 0;
            if (dragHelper.settleCapturedViewAt(finalLeft, finalTop)) {
                postInvalidateOnAnimation();
            } else {
                computeScroll();
            }
        }
    }
}
