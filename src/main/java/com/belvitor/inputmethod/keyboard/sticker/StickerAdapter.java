/*
 * Base RecyclerView adapter for a sticker grid. It keeps a list of items and sizes and pads each
 * cell, and it leaves image loading and click handling to subclasses through bindImage and
 * onStickerClick. A panel gives it the pack, listener, tint and size, then fills it with setItems.
 * A click plays a bounce animation and reports the sticker only when the animation is over.
 * release empties the adapter when its panel hides, and onViewRecycled cancels Glide loads for
 * cells that leave the screen.
 */
package com.belvitor.inputmethod.keyboard.sticker;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.SearchBaseView;
import com.belvitor.util.AnimationHelper;
import com.belvitor.util.BitmapUtils;
import com.belvitor.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StickerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SearchBaseView.Refreshable {
    /**
     * Set once by recordStartTime and reset to 0 by release.
     */
    public long startTime = 0;
    /**
     * Written by the panel's scroll listener and true while the list is idle.
     */
    public boolean scrollIdle = true;
    private Drawable placeholder;
    private StickerView.StickerPack pack;
    private OnStickerClickListener<T> listener;
    protected int itemSize = 120;
    private int tintColor = Color.WHITE;
    /**
     * Guards the item list in setItems and release.
     */
    private final Object lock = new Object();
    private List<T> items = new ArrayList<>();

    /**
     * Positions recorded per package id. release sets the map to null, and after that putPosition
     * does nothing.
     */
    private Map<String, Integer> positions = new HashMap<>();

    public void recordStartTime() {
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    protected void applyItemLayout(StickerViewHolder holder, int itemSize) {
        // The height is five sixths of the width, so the default size of 120 gives a cell 120 wide
        // and 100 high, with 8dp of padding on every side.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemSize, (int) (itemSize * 5f / 6));
        holder.imageView.setLayoutParams(lp);
        int sidePadding = DensityUtils.dpToPx(AppContextHolder.getContext(), 8f);
        holder.imageView.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
    }

    // binds the sticker at the given position to its holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder vh = (StickerViewHolder) holder;

        final T item = getItem(position);
        if (item == null) {
            return;
        }
        Context context = vh.imageView.getContext();

        applyItemLayout(vh, itemSize);

        if (placeholder == null) {
            // Built once with the tint that is current at the first bind, then reused. A later
            // setTintColor takes effect only after release clears it.
            placeholder = BitmapUtils.getTintedDrawable(vh.itemView.getContext(), R.drawable.keyboard_sticker_default, tintColor);
        }

        bindImage(vh, pack, context, item, placeholder, position);
        vh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The click is reported when the bounce animation ends, not at the touch.
                AnimationHelper.bounceViewWithListener(v, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is checked at that moment and the position is read then
                        // too, so the position follows any moves since binding. It is
                        // RecyclerView.NO_POSITION if the item was removed.
                        if (listener != null)
                            onStickerClick(v, pack, item, vh.getAdapterPosition(), listener);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }

    public void putPosition(String packageId, int position) {
        if (positions != null) {
            positions.put(packageId, position);
        }
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    protected abstract void onStickerClick(View v, StickerView.StickerPack pack, T item, int position, OnStickerClickListener<T> listener);

    protected abstract void bindImage(StickerViewHolder holder, StickerView.StickerPack pack, Context context, T item, Drawable placeholder, int position);

    public ImageView.ScaleType getScaleType() {
        // Null keeps ImageView's default scale type. A subclass can return a type, and
        // onCreateViewHolder applies it.
        return null;
    }

    public void setListener(OnStickerClickListener<T> listener) {
        this.listener = listener;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public void setItems(List<T> items) {
        synchronized (lock) {
            // The given list is copied, so later changes to the caller's list do not reach the
            // grid. A null list throws.
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setPack(StickerView.StickerPack pack) {
        this.pack = pack;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    // creates the holder for one sticker cell
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        if (getScaleType() != null) {
            imageView.setScaleType(getScaleType());
        }
        return new StickerViewHolder(imageView);
    }

    @Override
    public void release() {
        synchronized (lock) {
            // Resets the timing, drops the positions and empties the items. The cached placeholder
            // is also cleared, so the next bind rebuilds it with the current tint.
            startTime = 0;
            positions = null;
            items.clear();
            notifyDataSetChanged();
            placeholder = null;
        }
    }

    // item count
    @Override
    public int getItemCount() {
        return items.size();
    }

    // clears the image of a holder that is given back to the pool
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the Glide request so a reused cell stops any pending load and shows no stale
        // image.
        if (holder instanceof StickerViewHolder) {
            ((StickerViewHolder) holder).clearImage();
        }
    }

    // item id
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items shift.
        return position;
    }

    public interface OnStickerClickListener<T> {
        void onStickerSelected(String packageName, StickerView.StickerPack pack, T sticker, int position);
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public StickerViewHolder(ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }

        public void clearImage() {
            Glide.with(imageView).clear(imageView);
        }
    }
}
