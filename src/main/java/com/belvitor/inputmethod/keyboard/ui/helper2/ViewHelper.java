/*
 * A chainable wrapper around a view tree. It looks up children by id in the root view, or in the
 * activity when there is no root, caches each lookup, and applies visibility, enabled and alpha,
 * click and add-child operations to a selected current view. select moves the current view within
 * the same helper, while findChild returns a new helper rooted at the child with its own empty
 * cache. Every mutator does nothing when the current view is null and returns this for chaining.
 */
package com.belvitor.inputmethod.keyboard.ui.helper2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.WeakHashMap;

public class ViewHelper {

    private static WeakHashMap<Dialog, Void> dialogCache = new WeakHashMap<>();
    /**
     * Lookups are cached by id; an id whose view was not found is stored as null, which get cannot
     * tell apart from a miss, so that id is searched again on each call.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();

    private Activity activity;
    private View rootView;
    private View currentView;

    public ViewHelper() {
    }

    public ViewHelper(View view) {
        this();
        rootView = view;
        currentView = view;
    }

    private ViewHelper helperFor(View currentView){
        return new ViewHelper(currentView);
    }

    /**
     * Checks the cache first, then the root view, then the activity; with neither a root nor an
     * activity the result is null.
     */
    private View findView(int id) {
        View v = viewCache.get(id);
        if (v != null) {
            return v;
        }
        if (rootView != null) {
            v = rootView.findViewById(id);
        } else if (activity != null) {
            v = activity.findViewById(id);
        }
        viewCache.put(id, v);
        return v;
    }

    /**
     * Unlike select, this returns a new helper whose root and current view are the child, so later
     * lookups search only below it; a missing child gives a helper with a null root that finds
     * nothing.
     */
    public ViewHelper findChild(int id) {
        View v = findView(id);
        return helperFor(v);
    }

    public View getCurrentView() {
        return currentView;
    }

    public View getRootView() {
        return rootView;
    }

    public ViewHelper select(int id) {
        View view = findView(id);
        return setCurrentView(view);
    }

    public ViewHelper setCurrentView(View currentView) {
        this.currentView = currentView;
        return this;
    }

    public ViewHelper hide() {
        return setVisibility(View.GONE);
    }

    public ViewHelper show() {
        return setVisibility(View.VISIBLE);
    }

    /**
     * The view's setVisibility is called only when the value actually changes.
     */
    public ViewHelper setVisibility(int visibility) {
        if (currentView != null) {
            if (currentView.getVisibility() != visibility) {
                currentView.setVisibility(visibility);
            }
        }
        return this;
    }

    /**
     * An active view takes taps and shows at full alpha; an inactive one is disabled and dimmed.
     */
    public ViewHelper setActive() {
        return setActive(true);
    }

    public ViewHelper setInactive() {
        return setActive(false);
    }

    private ViewHelper setActive(boolean active) {
        if (currentView != null) {
            currentView.setEnabled(active);
            currentView.setAlpha(active ? 1f : 0.4f);
        }
        return this;
    }

    /**
     * These are plain casts: they throw ClassCastException when the current view is another type
     * and return null when it is null.
     */
    public ImageView asImageView() {
        return  (ImageView) currentView;
    }

    public TextView asTextView() {
        return (TextView) currentView;
    }

    public ViewHelper setOnClickListener(final View.OnClickListener listener) {
        if (currentView != null) {
            // The view is made non-focusable so tapping it does not move focus to it;
            // setOnClickListener itself makes the view clickable.
            currentView.setFocusable(false);
            currentView.setOnClickListener(listener);
        }
        return this;
    }

    public Context getContext() {
        if (activity != null) {
            return activity;
        } else if (rootView != null) {
            return rootView.getContext();
        }
        return null;
    }

    /**
     * The child is added only when the current view is a ViewGroup; otherwise the call has no
     * effect.
     */
    public ViewHelper addView(View view) {
        if (currentView instanceof ViewGroup) {
            ((ViewGroup) currentView).addView(view);
        }
        return this;
    }
}
