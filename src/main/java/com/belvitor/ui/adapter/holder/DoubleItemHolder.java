/*
 * Shows up to two items of a layout entry side by side in two theme views. Each view reports its
 * own item with the tag "card" when tapped. bind fills the left view from the first item, then
 * fills or hides the right view depending on whether a second item exists. A null entry leaves
 * both views as they were.
 */
package com.belvitor.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Item;
import com.belvitor.widget.SingleThemeView;

public class DoubleItemHolder extends BaseItemHolder {

    SingleThemeView leftItem;
    SingleThemeView rightItem;

    public static View inflateView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.home_item_double, container, false);
    }

    public static DoubleItemHolder create(LayoutInflater inflater, ViewGroup container, int viewType) {
        return new DoubleItemHolder(inflateView(inflater, container, viewType));
    }

    public DoubleItemHolder(View itemView) {
        super(itemView);
        leftItem = (SingleThemeView) itemView.findViewById(R.id.left_item);
        rightItem = (SingleThemeView) itemView.findViewById(R.id.right_item);
    }

    @Override
    public void bind(final LayoutItemEntry entry) {
        if (entry == null) {
            return;
        }

        // A non-null entry still needs at least one item, since get(0) throws on an empty list.
        final Item item = entry.getItems().get(0);
        leftItem.setTitle(item.name);
        leftItem.setImage(item.image);

        leftItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick(v, entry, item, "card");
            }
        });

        // With a single item, the right view is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout and cannot be tapped. Items past the second are never shown.
        if (entry.getItems().size() < 2) {
            rightItem.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set back to VISIBLE because a recycled holder may have hidden this
            // view on an earlier one-item bind.
            rightItem.setVisibility(View.VISIBLE);
            final Item item2 = entry.getItems().get(1);
            rightItem.setTitle(item2.name);
            rightItem.setImage(item2.image);

            rightItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(v, entry, item2, "card");
                }
            });
        }
    }
}
