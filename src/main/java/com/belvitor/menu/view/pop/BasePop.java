/*
 * Lets a pop inflate its view into a container and later detach it. show takes the view from the
 * subclass's createView, tags the view with the pop and adds it at full size. remove takes the
 * view out and clears it, so isShowing, which checks that the view has a parent, turns false. The
 * container given to show becomes the parent, and show and hide events go to it only when it is a
 * PopViewGroup.
 */
package com.belvitor.menu.view.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class BasePop implements Pop {
    protected PopAttachListener showListener, hideListener;
    protected View view;

    private ViewGroup parent, container = null;

    @Override
    public boolean isShowing() {
        return view == null ? false : view.getParent() != null;
    }

    @Override
    public void show(Context context, ViewGroup container, String position) {
        // Any child already in the container blocks the show entirely, with no listener call and
        // no notification.
        if (container.getChildCount() > 0) {
            return;
        }
        if (showListener != null) {
            showListener.onPopChanged(this);
        }
        // The parent is stored before notifyShown, because notifyShown checks the parent's type.
        this.parent = container;
        notifyShown(position);
        View root = inflate2(context);
        root.setTag(this);
        // Passing -1 by -1 is match-parent in both directions.
        container.addView(root, new RelativeLayout.LayoutParams(-1, -1));
    }

    @Override
    @Deprecated
    public void remove(final ViewGroup container) {
        if (hideListener != null) {
            hideListener.onPopChanged(this);
        }
        // The hide listener has already fired at this point, even when nothing was shown.
        if (view == null) {
            return;
        }
        // This notifies the parent stored by show, not the container passed to this method.
        notifyHidden();
        onRemoved(container);
        container.removeView(view);
        view = null;
    }

    public View inflate2(Context context) {
        view = createView(context);
        return view;
    }

    protected void onRemoved(ViewGroup parent) {
    }

    @Override
    public void setListener(PopAttachListener listener) {
        // Only the hide listener is set here; show reads the separate showListener field.
        this.hideListener = listener;
    }

    protected abstract View createView(Context context);

    protected void notifyHidden() {
        if (parent instanceof PopViewGroup) {
            ((PopViewGroup) parent).notifyHidden();
        }
    }

    protected void notifyShown(String position) {
        if (parent instanceof PopViewGroup) {
            ((PopViewGroup) parent).notifyShown(position);
        }
    }
}
