package com.belvitor.inputmethod.keyboard.internal;

import android.view.MotionEvent;

import com.belvitor.inputmethod.keyboard.PointerTracker;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * For touch screens that cannot tell fingers apart: the events are turned into those of one
 * finger, which jumps to the newest touch point. A second finger going down types the key under
 * the first; the first going up while the second rests continues at the second.
 */
public class MultiTouchHelper {
    private int lastX;
    private int lastY;
    private int activePointerId = -1;

    public void handleTouch(MotionEvent me) {
        final KeyboardView view = KeyboardUiHelper.getKeyboardView();
        if (view == null) {
            return;
        }
        final PointerTracker tracker = view.getTrackerForPointer(0);
        final long downTime = me.getDownTime();
        final long eventTime = me.getEventTime();
        final int action = me.getActionMasked();
        final int index = me.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = me.getPointerId(index);
                send(tracker, downTime, eventTime, MotionEvent.ACTION_DOWN, me.getX(index), me.getY(index));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                send(tracker, downTime, eventTime, MotionEvent.ACTION_UP, lastX, lastY);
                activePointerId = me.getPointerId(index);
                send(tracker, downTime, eventTime, MotionEvent.ACTION_DOWN, me.getX(index), me.getY(index));
                break;
            case MotionEvent.ACTION_MOVE: {
                final int moveIndex = me.findPointerIndex(activePointerId);
                if (moveIndex >= 0) {
                    send(tracker, downTime, eventTime, MotionEvent.ACTION_MOVE,
                            me.getX(moveIndex), me.getY(moveIndex));
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                if (me.getPointerId(index) == activePointerId) {
                    send(tracker, downTime, eventTime, MotionEvent.ACTION_UP, me.getX(index), me.getY(index));
                    final int remaining = index == 0 ? 1 : 0;
                    activePointerId = me.getPointerId(remaining);
                    send(tracker, downTime, eventTime, MotionEvent.ACTION_DOWN,
                            me.getX(remaining), me.getY(remaining));
                }
                break;
            case MotionEvent.ACTION_UP:
                send(tracker, downTime, eventTime, MotionEvent.ACTION_UP, me.getX(index), me.getY(index));
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                send(tracker, downTime, eventTime, MotionEvent.ACTION_CANCEL, lastX, lastY);
                activePointerId = -1;
                break;
            default:
                break;
        }
    }

    private void send(PointerTracker tracker, long downTime, long eventTime, int action, float x, float y) {
        lastX = (int) x;
        lastY = (int) y;
        final MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        tracker.processEvent(event);
        event.recycle();
    }
}
