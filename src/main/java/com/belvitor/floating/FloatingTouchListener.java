/*
 * Contract through which FloatingManager forwards raw touch events, with the result telling
 * whether the event was consumed, and clears cached drag state.
 */
package com.belvitor.floating;

import android.content.Context;
import android.view.MotionEvent;

public interface FloatingTouchListener {

    boolean onTouchEvent(Context context, MotionEvent event);

    void resetState();
}
