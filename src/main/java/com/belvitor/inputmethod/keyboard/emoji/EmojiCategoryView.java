package com.belvitor.inputmethod.keyboard.emoji;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belvitor.inputmethod.keyboard.listener.KeyPressListener;
import com.belvitor.ui.adapter.KeyAdapter;

import java.util.List;

/**
 * One page of the emoji palette: a vertical grid of emoji keys, keyWidth columns wide.
 */
public class EmojiCategoryView extends RecyclerView {
    private final KeyAdapter keyAdapter;

    public EmojiCategoryView(Context context, int keyWidth, KeyPressListener keyPressListener,
                             KeyAdapter.OnEmojiClickListener emojiClickListener,
                             KeyAdapter.TextViewProvider textViewProvider) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, Math.max(1, keyWidth)));
        setHasFixedSize(true);
        keyAdapter = new KeyAdapter(keyPressListener, emojiClickListener, textViewProvider);
        setAdapter(keyAdapter);
    }

    /**
     * Side of one square cell in pixels.
     */
    public void setWidth(int cellWidth) {
        keyAdapter.setCellWidth(cellWidth);
    }

    public void setData(List<EmojiKey> keys) {
        keyAdapter.setKeys(keys);
    }
}
