/*
 * Holds an advrecyclerview expandable-list row with two image views, pa_item_image and pa_item_ad.
 * Both are found once by id and exposed as public fields for the adapter to fill.
 */
package com.belvitor.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.mm.vict.inputmethod.R;

public class ImageCardHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {
    public ImageView imageView;
    public ImageView adView;

    public ImageCardHolder(View itemView) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.pa_item_image);
        adView = (ImageView) itemView.findViewById(R.id.pa_item_ad);
    }

}
