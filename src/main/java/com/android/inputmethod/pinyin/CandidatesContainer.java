package com.android.inputmethod.pinyin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The area FunctionWordView inflates (layout candidates_container) for pinyin candidates. It
 * passes touches to the strip's gesture detector, so a swipe on it scrolls like one on the strip;
 * the listener and the hint view (passed as null) have no use here.
 */
public class CandidatesContainer extends FrameLayout {
    private GestureDetector gestureDetector;

    public CandidatesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(PinyinCallback callback, GestureDetector gestureDetector, View hintView) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
