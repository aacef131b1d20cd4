package com.belvitor.menu.view.items;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A menu entry that builds its own view and is notified when attached or detached.
 */
public interface ViewItem {
    // create the view object of this item
    public View createView(LayoutInflater inflater);

    // Called when this item is attached
    public void onAttach();

    // Called when this item is detached
    public void onDetach();

    // return click listener object
    public ItemClickListener getItemClickListener();

    // return shown text
    public String getText();
}
