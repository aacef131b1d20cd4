/*
 * Gives the toolbar entry a click handler that asks the running LatinIME's input method to hide
 * the soft keyboard.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;

public class KeyboardHideItem extends ModelEntry {

    @Override
    public void handleModel(EntryModel model) {
        viewFinder.setOnClickListener(hideKeyboardListener);
    }

    private View.OnClickListener hideKeyboardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When LatinIME.getInstance() is null the click does nothing.
            if (LatinIME.getInstance() != null) {
                // Calls hideSoftInput with no flags and no result receiver.
                LatinIME.getInstance().getInputMethod()
                        .hideSoftInput(0, null);
            }
        }
    };
}
