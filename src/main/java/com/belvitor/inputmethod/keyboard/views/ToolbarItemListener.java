/*
 * Callback reporting the path of a selected toolbar item.
 */
package com.belvitor.inputmethod.keyboard.views;

public interface ToolbarItemListener{

    void onItemSelected(String path);
}
