package com.belvitor.accessibility;

import android.graphics.Rect;
import android.support.v4.widget.ExploreByTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.belvitor.util.ErrorLogger;

import java.lang.reflect.Field;

/**
 * Base for hosts that expose virtual children to accessibility. It adds a hover-end callback on
 * top of the parent helper's hover dispatch.
 */
public abstract class VirtualViewHelper<T extends View> extends ExploreByTouchHelper {
    T hostView;
    Field hoveredIdField;
    protected Rect tempRect = new Rect();

    VirtualViewHelper(T hostView) {
        super(hostView);
        this.hostView = hostView;
        // The hovered virtual view id is private in the parent helper, so it is read reflectively.
        try {
            hoveredIdField = ExploreByTouchHelper.class.getDeclaredField("mHoveredVirtualViewId");
            hoveredIdField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns Integer.MIN_VALUE when the reflective read throws IllegalAccessException.
     */
    public int getHoveredId() {
        try {
            return hoveredIdField.getInt(this);
        } catch (IllegalAccessException e) {
            ErrorLogger.log(e);
        }
        return Integer.MIN_VALUE;
    }

    public boolean handleHoverEvent(MotionEvent event) {
        boolean isExit = MotionEvent.ACTION_HOVER_EXIT == event.getAction();
        int hoveredId = isExit ? getHoveredId() : Integer.MIN_VALUE;
        boolean handled = dispatchHoverEvent(event);
        // The hovered id passed to onHoverEnd is read before the exit event goes through the
        // parent helper, which resets it during dispatch.
        if (isExit) {
            handled |= onHoverEnd(hoveredId);
        }
        return handled;
    }

    abstract boolean onHoverEnd(int virtualViewId);
}
