/*
 * A RecyclerView that, when dragging is enabled, reports finger movement as a rightward offset so
 * a caller can slide its container. Every touch goes first to a gesture detector. onDown records
 * where the drag starts relative to the container's current translation. onScroll freezes the list
 * layout, sends onDragStart once per gesture and then sends clamped offsets. dispatchTouchEvent
 * unfreezes the list and sends onDragEnd on lift or cancel. setContainerView must be called before
 * a draggable touch arrives while a callback is set.
 */
package com.belvitor.inputmethod.keyboard.pop.flash;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 可向右拖动容器的Recycler
 */
public class DraggableRecyclerView extends RecyclerView {
    private GestureDetectorCompat gestureDetector;

    private float touchStartX;
    private boolean hasPendingDragStart;
    private boolean draggable;

    private ViewGroup containerView;

    public DraggableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gestureDetector = new GestureDetectorCompat(context, new DragGestureListener());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored, so its listener only observes events, and the
        // list still receives them below.
        gestureDetector.onTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // A frozen layout marks a drag in progress. Its ACTION_UP is consumed, so the list never
        // sees it as a tap or a scroll end.
        // An ACTION_CANCEL also ends the drag, but still reaches the list so it can reset.
        if (draggable && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && isLayoutFrozen()) {
            setLayoutFrozen(false);
            if (callback != null) {
                callback.onDragEnd(ev);
            }
            if (action == MotionEvent.ACTION_UP) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDraggableCallBack(DraggableCallback callback) {
        this.callback = callback;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setContainerView(ViewGroup containerView) {
        this.containerView = containerView;
    }

    public boolean isDraggable() {
        return draggable;
    }

    private DraggableCallback callback;

    public interface DraggableCallback {
        void onDragStart(MotionEvent e);

        void onDragOffset(float deltaX);

        void onDragEnd(MotionEvent e);
    }

    private class DragGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (draggable && callback != null) {
                // Subtracting the container's translation lets a drag resume from where the
                // container sits: with translation 30 and raw x 100 the start is 70, and moving to
                // raw x 150 gives an offset of 80.
                touchStartX = e.getRawX() - containerView.getTranslationX();
                hasPendingDragStart = true;
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (draggable) {
                // Any scroll while draggable, horizontal or vertical, freezes the layout; this
                // stops the list from scrolling and marks the drag as active for
                // dispatchTouchEvent.
                if (!isLayoutFrozen()) {
                    setLayoutFrozen(true);
                }
                if (callback != null) {
                    if (hasPendingDragStart) {
                        callback.onDragStart(e2);
                        hasPendingDragStart = false;
                    }

                    float dragOffset = e2.getRawX() - touchStartX;
                    // Movement left of the start point clamps to 0, so the reported offset never
                    // places the container left of its origin.
                    dragOffset = dragOffset < 0 ? 0 : dragOffset;
                    callback.onDragOffset(dragOffset);
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
