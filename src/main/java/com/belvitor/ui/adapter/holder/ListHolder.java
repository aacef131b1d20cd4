/*
 * Shows all items of a layout entry as a horizontally scrolling row of text buttons inside a
 * nested RecyclerView. The holder creates one ItemAdapter in its constructor and reuses it for
 * every bind. That adapter gets a listener that forwards a tapped item to notifyItemClick with the
 * tag "button". bind copies the entry's items into the adapter and stores the entry, so a tap
 * reports the entry most recently bound.
 */
package com.belvitor.ui.adapter.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Item;

import java.util.ArrayList;
import java.util.List;

public class ListHolder extends BaseItemHolder {
    public RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Read by the button click listener at tap time; it stays null until the first bind.
     */
    private LayoutItemEntry entry;

    public static View inflateView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.home_item_list, container, false);
    }

    public static ListHolder create(LayoutInflater inflater, ViewGroup container, int viewType) {
        return new ListHolder(inflateView(inflater, container, viewType));
    }

    public ListHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);

        adapter = new ItemAdapter();
        // The listener is created once but reads the entry field only when a tap happens, which is
        // why bind must update that field.
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, Item item) {
                notifyItemClick(v, entry, item, "button");
            }
        });
    }

    @Override
    public void bind(LayoutItemEntry entry) {
        // Needs a non-null entry whose item list is non-null, since addAll throws on null.
        adapter.setItems(entry.getItems());
        this.entry = entry;

        // A fresh horizontal layout manager and the same adapter are attached on each bind,
        // replacing whatever a previous bind of this recycled holder set.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    static class ItemTextHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ItemTextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, Item item);
    }

    /**
     * Keeps its own list and copies items into it. Later changes to the caller's list do not
     * appear until setItems is called again.
     */
    static class ItemAdapter extends RecyclerView.Adapter<ItemTextHolder> {

        private List<Item> items = null;
        private ItemClickListener listener;

        public ItemAdapter() {
            items = new ArrayList<>();
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        public void setItems(List<Item> items) {
            // The list is cleared and refilled, then a full data change is signalled, so every
            // visible button is rebound from the new items.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public ItemTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every position uses the same text-row layout, because getItemViewType keeps the
            // default type.
            return createTextHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemTextHolder holder, int position) {
            bindTextHolder(holder, position);
        }

        public ItemTextHolder createTextHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_item_list_textview_item, parent, false);
            return new ItemTextHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public void bindTextHolder(ItemTextHolder holder, int position) {
            if (items == null || position > items.size()) {
                return;
            }
            final Item item = items.get(position);

            holder.textView.setText(item.name);
            // A new click listener is attached on every bind and captures this position's item, so
            // a recycled button reports the item it now shows.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time; taps that happen before setListener are
                    // ignored.
                    if (listener != null) {
                        listener.onItemClick(v, item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
