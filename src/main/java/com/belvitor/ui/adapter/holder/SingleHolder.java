/*
 * Shows the first item of a layout entry in one SingleThemeView, which is the root of the inflated
 * layout. There are two tap paths. Tapping the view reports the entry and item with the tag "card"
 * through notifyItemClick. The view's action control reports only the item to an
 * ItemActionListener. create records the view type, and bind checks it to decide whether to add
 * centered text and an image mask.
 */
package com.belvitor.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Item;
import com.belvitor.widget.SingleThemeView;

public class SingleHolder extends BaseItemHolder {
    SingleThemeView themeView;
    private ItemActionListener listener;
    /**
     * Set only by create. A holder built with the constructor directly keeps 0 and never takes the
     * view type 18 branch.
     */
    private int viewType;

    public static View inflateView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.home_item_single, container, false);
    }

    public static SingleHolder create(LayoutInflater inflater, ViewGroup container, int viewType) {
        SingleHolder holder = new SingleHolder(inflateView(inflater, container, viewType));
        holder.viewType = viewType;
        return holder;
    }

    public SingleHolder(View itemView) {
        super(itemView);
        themeView = (SingleThemeView) itemView;
        themeView.setBackground(null);
    }

    @Override
    public void bind(final LayoutItemEntry entry) {
        if (entry == null) {
            return;
        }
        // A non-null entry must still hold at least one item, since get(0) throws on an empty
        // list.
        final Item item = entry.getItems().get(0);
        themeView.setTitle(item.name);
        // The accessibility description is a formatted string resource with the item name
        // inserted.
        themeView.setContentDescription(themeView.getResources().getString(R.string.theme_name_tb, item.name));
        // viewType is fixed when create builds the holder, so every bind of the same holder takes
        // the same branch here.
        if (viewType == 18) {
            themeView.setCenterText(item.name);
            themeView.showImageMask();
        }
        themeView.setImage(item.image);
        themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick(v, entry, item, "card");
            }
        });
        themeView.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
            @Override
            public void onActionClick(View v) {
                // Read at tap time, so the listener can be set after bind. Without one, the action
                // tap does nothing.
                if (listener != null) {
                    listener.onItemAction(v, item);
                }
            }
        });
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setRatio(float ratio) {
        if (themeView != null) {
            themeView.setRatio(ratio);
        }
    }

    public interface ItemActionListener {
        void onItemAction(View view, Item item);
    }

}
