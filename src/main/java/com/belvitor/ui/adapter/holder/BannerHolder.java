/*
 * Shows the first item of a layout entry as a center-cropped image inside a card, loaded with
 * Glide. Taps are reported through the inherited notifyItemClick on two paths. Tapping the image
 * reports the entry, the item and the tag "banner". Tapping the card itself reports only the
 * entry. create inflates the banner layout and wraps it in a new holder.
 */
package com.belvitor.ui.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Item;

public class BannerHolder extends BaseItemHolder {
    CardView cardView;
    AppCompatImageView imageView;

    public static View inflateView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.home_item_banner, container, false);
    }

    public static BannerHolder create(LayoutInflater inflater, ViewGroup container, int viewType) {
        return new BannerHolder(inflateView(inflater, container, viewType));
    }

    public BannerHolder(View itemView) {
        super(itemView);
        // The inflated root view must itself be a CardView; the cast throws otherwise.
        cardView = (CardView) itemView;
        imageView = (AppCompatImageView) itemView.findViewById(R.id.image_view);
    }

    @Override
    public void bind(final LayoutItemEntry entry) {
        // The entry must be non-null and hold at least one item, because get(0) throws on an empty
        // list. Any further items are not shown.
        final Item item = entry.getItems().get(0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick(v, entry, item, "banner");
            }
        });

        // The placeholder color is used both while loading and on error, so a recycled holder
        // shows that color rather than an older banner until the new image arrives.
        Glide.with(itemView.getContext())
                .load(item.image)
                .centerCrop()
                .placeholder(R.color.image_place_holder)
                .error(R.color.image_place_holder)
                .into(imageView);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick(v, entry);
            }
        });
    }
}
