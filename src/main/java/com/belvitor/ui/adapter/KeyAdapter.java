package com.belvitor.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.emoji.DebugTracker;
import com.belvitor.inputmethod.keyboard.emoji.EmojiKey;
import com.belvitor.inputmethod.keyboard.emoji.EmojiTextView;
import com.belvitor.inputmethod.keyboard.listener.KeyPressListener;
import com.belvitor.inputmethod.keyboard.panel.EmojiPalette;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of emoji keys, one square EmojiTextView per key. A tap goes first to the
 * OnEmojiClickListener; unless it returns true, the KeyPressListener types the emoji.
 */
public class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyHolder> {
    private final List<EmojiKey> keys = new ArrayList<>();
    private final KeyPressListener keyPressListener;
    private final OnEmojiClickListener emojiClickListener;
    private final TextViewProvider textViewProvider;
    private OnKeyItemListener keyItemListener;
    private int cellWidth;
    private boolean systemFontEnabled;
    private boolean historyEnabled;
    private int tintColor = Color.BLACK;

    public KeyAdapter(KeyPressListener keyPressListener, OnEmojiClickListener emojiClickListener, TextViewProvider textViewProvider) {
        this.keyPressListener = keyPressListener;
        this.emojiClickListener = emojiClickListener;
        this.textViewProvider = textViewProvider;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
        notifyDataSetChanged();
    }

    public void setKeys(List<EmojiKey> keys) {
        this.keys.clear();
        if (keys != null) {
            this.keys.addAll(keys);
        }
        notifyDataSetChanged();
    }

    /**
     * True draws the emojis with the system font; false with the font of the applied TTF emoji.
     */
    public void setSystemFontEnabled(boolean systemFontEnabled) {
        this.systemFontEnabled = systemFontEnabled;
    }

    /**
     * Whether the emoji history feature is on for this grid (see NetworkUtils.isHistoryEnabled).
     */
    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    /**
     * Color of text emojis (emoticons); -1 keeps the default.
     */
    public void setTintColor(int tintColor) {
        if (tintColor != -1) {
            this.tintColor = tintColor;
        }
    }

    public void setOnKeyItemListener(OnKeyItemListener keyItemListener) {
        this.keyItemListener = keyItemListener;
    }

    public void release() {
        keys.clear();
        keyItemListener = null;
        notifyDataSetChanged();
    }

    @Override
    public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EmojiTextView textView = textViewProvider.getTextView();
        textView.setLayoutParams(new RecyclerView.LayoutParams(cellWidth, cellWidth));
        return new KeyHolder(textView);
    }

    @Override
    public void onBindViewHolder(final KeyHolder holder, int position) {
        final EmojiKey key = keys.get(position);
        EmojiTextView textView = holder.textView;
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        if (params.width != cellWidth || params.height != cellWidth) {
            params.width = cellWidth;
            params.height = cellWidth;
            textView.setLayoutParams(params);
        }
        textView.setSide(cellWidth);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellWidth * 0.6f);
        textView.setTextColor(tintColor);
        textView.setTypeface(systemFontEnabled ? Typeface.DEFAULT : DebugTracker.getInstance().getTypeface());
        textView.setText(EmojiPalette.getOutputText(key));
        textView.setContentDescription(key.getDescription());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiClickListener != null && emojiClickListener.onEmojiPicked(key)) {
                    return;
                }
                if (keyPressListener != null) {
                    keyPressListener.onKeyPressed(v, key);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        final EmojiTextView textView;

        KeyHolder(EmojiTextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    public interface OnEmojiClickListener {
        /**
         * Returns true when the pick is handled and the emoji must not be typed.
         */
        boolean onEmojiPicked(EmojiKey key);
    }

    public interface TextViewProvider {
        EmojiTextView getTextView();
    }

    /**
     * Hook for the owner of the grid; it declares no callbacks.
     */
    public interface OnKeyItemListener {
    }
}
