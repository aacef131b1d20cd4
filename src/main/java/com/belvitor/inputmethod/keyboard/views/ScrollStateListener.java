/*
 * Callback receiving a RecyclerView together with its new scroll state.
 */
package com.belvitor.inputmethod.keyboard.views;

import android.support.v7.widget.RecyclerView;

public interface ScrollStateListener {
    void onScrollStateChanged(RecyclerView view, int newState);
}
