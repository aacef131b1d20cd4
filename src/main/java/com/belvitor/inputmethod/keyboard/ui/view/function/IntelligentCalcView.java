/*
 * Calculator strip view that takes the top-bar background and inflates its content from a layout
 * resource into itself. It keeps no state and does nothing extra on detach.
 */
package com.belvitor.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.helper.SuggestionStyler;

public class IntelligentCalcView extends RelativeLayout {

    public IntelligentCalcView(Context context) {
        super(context);
        setupViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void setupViews() {
        SuggestionStyler.setTopBarBackground(this);
        LayoutInflater.from(getContext()).inflate(R.layout.function_email_view, this);
    }

}
