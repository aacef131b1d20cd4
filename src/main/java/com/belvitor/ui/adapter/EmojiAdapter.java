package com.belvitor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.app.Emoji;
import com.belvitor.ui.adapter.holder.EmojiPreviewHolder;
import com.belvitor.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji style cards. A tap on a card applies it; in edit mode (setVisible(true)) the action button
 * of removable styles deletes it.
 */
public class EmojiAdapter extends AutoMoreRecyclerView.LoadMoreAdapter<EmojiPreviewHolder> {

    private final List<Emoji> emojis = new ArrayList<>();
    private EmojiAdapterListener listener;
    private boolean visible = false;

    public void setListener(EmojiAdapterListener listener) {
        this.listener = listener;
    }

    public void setEmojis(List<Emoji> items) {
        emojis.clear();
        if (items != null) {
            emojis.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the action buttons; refresh() redraws the cards.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public EmojiPreviewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new EmojiPreviewHolder(inflater.inflate(R.layout.item_emoji_preview, parent, false));
    }

    @Override
    public void bindItemViewHolder(final EmojiPreviewHolder holder, int position) {
        holder.bind(emojis.get(position), visible);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos >= 0) {
                    listener.onItemApply(holder, pos);
                }
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos >= 0) {
                    listener.onItemDelete(holder, pos);
                }
            }
        });
    }

    @Override
    public int getDataCount() {
        return emojis.size();
    }

    public interface EmojiAdapterListener {
        void onItemDelete(EmojiPreviewHolder holder, int position);

        void onItemApply(EmojiPreviewHolder holder, int position);
    }
}
