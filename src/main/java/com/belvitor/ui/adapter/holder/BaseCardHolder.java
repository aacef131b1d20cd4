package com.belvitor.ui.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mm.vict.inputmethod.R;

/**
 * Common parts of a card: the clickable card itself, the selected mark and the corner badge
 * (download/ad). Subclasses fill selectedView and adView from their own layouts.
 */
public class BaseCardHolder extends RecyclerView.ViewHolder {
    public View cardView;
    public View selectedView;
    public AppCompatImageView adView;

    public BaseCardHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.card);
    }
}
