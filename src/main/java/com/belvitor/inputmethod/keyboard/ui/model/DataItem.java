/*
 * Contract for items that can be read as one string value and one int value.
 */
package com.belvitor.inputmethod.keyboard.ui.model;

public interface DataItem {
    String getString();

    int getInt();
}
