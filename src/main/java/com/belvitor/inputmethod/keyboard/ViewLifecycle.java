package com.belvitor.inputmethod.keyboard;

import android.os.Bundle;

/**
 * Fun Lifecycle
 */
public interface ViewLifecycle {

    /**
     * SearchBaseView implements this and onSaveInstanceState as no-ops. Its visible state is
     * rebuilt through onShow, not restored from a Bundle.
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * Call this method to save view's instance state to the @{code savedInstanceState}
     */
    void onSaveInstanceState(Bundle savedInstanceState);

    /**
     * Call this method to show the View
     */
    void onShow();

    /**
     * Call this method to hide the View
     */
    void onHide();

    /**
     * Call this method to attach the adapter to the view directly
     */
    void attachAdapter();

    /**
     * Set KeyboardActionListener
     */
    void setKeyboardActionListener(KeyboardActionListener onKeyboardActionListener);

    /**
     * Change the visibility of the view
     */
    void setVisibility(int visibility);
}
