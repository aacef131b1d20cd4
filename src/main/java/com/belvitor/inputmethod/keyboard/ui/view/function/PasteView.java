/*
 * Builds a paste bar from the function_paste_view layout, with one PasteEntry under an
 * EntryManager that is started with null data. Callers push text into the entry through showText,
 * and the entry is released when the view leaves the window.
 */
package com.belvitor.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.entry.action.PasteEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.SuggestionStyler;

public class PasteView extends RelativeLayout {

    private EntryManager entryManager;

    private PasteEntry pasteEntry;



    public PasteView(Context context) {
        super(context);

        initView();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        entryManager.releaseEntries();
    }

    private void initView() {
        SuggestionStyler.setTopBarBackground(this);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.function_paste_view, this);

        pasteEntry = new PasteEntry();

        entryManager = new EntryManager(view);
        entryManager.addEntry(pasteEntry).dispatchData(null);
    }

    /**
     * Delegates straight to the entry created in the constructor, so it can be called at any time
     * after construction.
     */
    public void showText(String text) {
        pasteEntry.showText(text);
    }

}
