/*
 * An ExpandableListView whose touch input can be turned off with setTouchable.
 */
package com.belvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class TouchableExpandListView extends ExpandableListView {

    private boolean touchable = true;

    public TouchableExpandListView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchableExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When not touchable, each event is reported as handled without being dispatched, so the list
     * and its rows receive no touches.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchable ? super.dispatchTouchEvent(ev) : true;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
