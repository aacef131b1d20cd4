/*
 * Holds a row of the advrecyclerview expandable list with a frame container and a title text view.
 * Both are looked up once in the constructor so the adapter can fill them through the public
 * fields.
 */
package com.belvitor.ui.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;

import com.mm.vict.inputmethod.R;

public class FrameHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {
    public FrameLayout container;
    public AppCompatTextView titleText;

    public FrameHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) itemView.findViewById(R.id.container);
        titleText = (AppCompatTextView) itemView.findViewById(R.id.text_title);
    }
}
