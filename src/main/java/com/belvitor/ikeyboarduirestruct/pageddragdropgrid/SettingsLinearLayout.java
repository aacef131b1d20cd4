/*
 * A LinearLayout that takes over mostly vertical drags from its children and reports an upward
 * swipe to one listener. The down point is recorded on interception. onTouchEvent then consumes
 * every event and calls the listener when the up or cancel Y is more than 30 pixels above the down
 * Y.
 */
package com.belvitor.ikeyboarduirestruct.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SettingsLinearLayout extends LinearLayout {

  public interface OnSwipeUpListener {
    void onSwipeUp();
  }

  private float mDownY = 0, mUpY = 0;
  private float mDownX = 0;

  private OnSwipeUpListener mSwipeUpListener;

  public SettingsLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SettingsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Intercepts a move only when it has drifted less than 10 pixels sideways and more than 15
   * pixels vertically, in either direction. Example: a down at (100,200) and a move to (105,180)
   * give 5 and 20, so the gesture is taken.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    int action = motionEvent.getAction();

    if (action == MotionEvent.ACTION_DOWN) {
      mDownY = motionEvent.getY();
      mDownX = motionEvent.getX();
    }
    if (action == MotionEvent.ACTION_MOVE) {
      // take over the gesture once it is a mostly vertical drag
      boolean isDraging = Math.abs(mDownX - motionEvent.getX()) < 10
          && Math.abs(mDownY - motionEvent.getY()) > 15;
      return isDraging;
    } else {
      return super.onInterceptTouchEvent(motionEvent);
    }
  }

  /**
   * Y values are cut to whole pixels. Example: a down at 200 and an up at 160 give -40, which is
   * below -30, so the listener fires. A cancel is checked the same way as an up.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      mDownY = (int) event.getY();
    }

    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      mUpY = (int) event.getY();
      if (mUpY - mDownY < -30) {
        if (mSwipeUpListener != null) mSwipeUpListener.onSwipeUp();
      }
    }
    // Returning true keeps later events coming to this layout even when no child took the down.
    return true;
  }

  /**
   * Keeps a single listener; a new call replaces the old one, and null stops the callbacks.
   */
  public void setOnViewTouchListener(OnSwipeUpListener listener) {
    mSwipeUpListener = listener;
  }
}
