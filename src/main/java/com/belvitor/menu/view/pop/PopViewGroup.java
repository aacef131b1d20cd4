/*
 * A FrameLayout that relays a pop's shown events, with their position string, and its hidden
 * events to a single PopListener. BasePop calls it when this group is the pop's parent.
 */
package com.belvitor.menu.view.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PopViewGroup extends FrameLayout {

    private PopListener mListener;

    public PopViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; while none is set, both notify calls do nothing.
     */
    public void setPopListener(PopListener listener) {
        mListener = listener;
    }

    public void notifyShown(String position) {
        if (mListener != null) {
            mListener.notifyShown(position);
        }
    }

    public void notifyHidden() {
        if (mListener != null) {
            mListener.notifyHidden();
        }
    }

    public interface PopListener {

        void notifyShown(String origin);

        void notifyHidden();
    }
}
