/*
 * Gets the system InputMethodManager from the context's INPUT_METHOD_SERVICE once, at
 * construction, and exposes it as a public final field.
 */
package com.belvitor.inputmethod.support;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 *  Holds the system {@link android.view.inputmethod.InputMethodManager}.
 */
public final class InputMethodManagerHolder {


    public final InputMethodManager inputMethodManager;

    public InputMethodManagerHolder(Context context) {
        inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }



}
