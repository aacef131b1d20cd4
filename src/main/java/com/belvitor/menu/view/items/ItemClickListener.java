/*
 * Callback that receives the menu item that was clicked.
 */
package com.belvitor.menu.view.items;

public interface ItemClickListener {
    public void onItemClick(ViewItem item);
}
