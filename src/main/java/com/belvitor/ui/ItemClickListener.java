/*
 * Callback for taps and long presses on a list item, given its view and adapter position.
 */
package com.belvitor.ui;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View itemView, int position);

    void onItemLongClick(View itemView, int position);
}
