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
            // When LatinIME.c() is null the click does nothing.
            if (LatinIME.c() != null) {
                LatinIME.c().f()
                        .hideSoftInput(0, null);
            }
        }
    };
}
