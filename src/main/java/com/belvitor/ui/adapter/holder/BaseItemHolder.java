/*
 * Base view holder that forwards item taps from a bound row to the one ItemClickListener the
 * adapter supplies through setListener. Subclasses fill their views in bind and report taps
 * through one of the notifyItemClick overloads, and each overload does nothing while no listener
 * is set.
 */
package com.belvitor.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Item;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder {
    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    protected ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void notifyItemClick(View v, LayoutItemEntry entry, Item item, String from) {
        if (listener != null) {
            listener.onItemClick(v, entry, item, from);
        }
    }

    public void notifyItemClick(View v, LayoutItemEntry entry) {
        if (listener != null) {
            listener.onItemClick(v, entry);
        }
    }


    /**
     * Called with the row's entry each time the holder is bound, so implementations must set every
     * view again, because RecyclerView reuses holders across positions.
     */
    public abstract void bind(LayoutItemEntry item);


    public interface ItemClickListener {
        void onItemClick(View v, LayoutItemEntry entry,Item item, String from);

        void onItemClick(View v, LayoutItemEntry entry);
    }
}
