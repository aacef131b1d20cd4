/*
 * Holds popup arguments by integer index in a SparseArray; get returns null for an index that was
 * never put.
 */
package com.belvitor.inputmethod.keyboard.pop;

import android.util.SparseArray;

public class PopupData {

    private SparseArray<Object> values = new SparseArray<>();

    public Object get(int index) {
        return values.get(index);
    }

    public void put(int index, Object value) {
        values.put(index, value);
    }

}
