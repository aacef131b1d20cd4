/*
 * View holder for a card row: inflateView builds the custom_layout_card layout without attaching
 * it to the parent, and create wraps that view in a holder. The constructor looks up the card and
 * image views once, and either is null if the layout lacks that id.
 */
package com.belvitor.ui.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;

public class CardHolder extends BaseCardHolder {
    public View cardView;
    public AppCompatImageView cardImage;


    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.custom_layout_card, parent, false);
    }

    public static CardHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new CardHolder(inflateView(inflater, parent));
    }

    public CardHolder(View itemView) {
        super(itemView);
        cardImage = itemView.findViewById(R.id.card_image);
        cardView = itemView.findViewById(R.id.card);

    }


}
