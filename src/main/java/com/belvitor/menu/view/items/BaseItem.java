package com.belvitor.menu.view.items;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Base class for UI components.
 */
public abstract class BaseItem implements ViewItem {

    /**
     * View object.
     */
    protected View view = null;

    /**
     * Returns generated view object. Should be overridden in child classes in order to return actual view.
     *
     * @param inflater LayoutInflater
     * @return Generated View object
     */
    public View createView(LayoutInflater inflater) {
        // Returns null, so the base class produces no view; the view field stays null until a
        // subclass assigns it.
        return null;
    }

    /**
     * Called when item is attached.
     */
    public void onAttach() {
    }

    /**
     * Called when item is detached.
     */
    public void onDetach() {
    }
}
