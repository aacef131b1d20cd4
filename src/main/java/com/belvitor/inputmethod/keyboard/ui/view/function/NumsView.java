/*
 * Builds a top-bar strip from the function_nums_view layout and gives the IDs of its ten digit
 * text views, text_0 through text_9, to one SuggestionTextItem entry. That entry is managed by an
 * EntryManager rooted at the inflated view, and the entries are released when the view leaves the
 * window.
 */
package com.belvitor.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.entry.action.SuggestionTextItem;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.SuggestionStyler;

import java.util.ArrayList;
import java.util.List;

public class NumsView extends RelativeLayout {


    private EntryManager entryManager;



    public NumsView(Context context) {
        super(context);

        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // entryManager is always set during construction through initView, so it is non-null here;
        // this release pairs with the addEntry done there.
        entryManager.releaseEntries();
    }

    private void initView() {
        SuggestionStyler.setTopBarBackground(this);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.function_nums_view, this);

        // The IDs are added in digit order, text_0 first and text_9 last, and the whole list is
        // passed as the entry's data.
        List<Integer> numIds = new ArrayList<>();
        numIds.add(R.id.text_0);
        numIds.add(R.id.text_1);
        numIds.add(R.id.text_2);
        numIds.add(R.id.text_3);
        numIds.add(R.id.text_4);
        numIds.add(R.id.text_5);
        numIds.add(R.id.text_6);
        numIds.add(R.id.text_7);
        numIds.add(R.id.text_8);
        numIds.add(R.id.text_9);

        entryManager = new EntryManager(view);
        entryManager.addEntry(new SuggestionTextItem()).dispatchData(numIds);
    }

}
