/*
 * Base RecyclerView adapter for a row of tab indicators. It holds the item list, one selected
 * position, and colours and a text size that subclasses read while binding. onBindViewHolder
 * passes every row to bindItem, which calls bindSelected or bindUnselected depending on whether
 * the row is the selected position, and then wires a click that asks the listener whether to
 * select. updateSelection notifies both the old row and the new row so they rebind in their new
 * state. Subclasses must create IndicatorViewHolder instances, because onBindViewHolder casts to
 * that type.
 */
package com.belvitor.widget.viewpagerindicator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class IndicatorAdapter<M extends IndicatorItem> extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first item is drawn as selected before any selection call.
     */
    private int selectedPosition = 0;
    private OnItemSelectListener selectListener;
    protected int normalColor = -1;
    protected int selectedTextColor;
    protected int selectedBackgroundColor;
    /**
     * -1 means unset; subclasses apply the size only when it is greater than 0.
     */
    protected int textSize = -1;
    /**
     * When false, clicks are ignored but the tabs keep their look.
     */
    private boolean enabled = true;
    protected List<M> items = new ArrayList<>();

    protected abstract M getItem(int position);

    protected abstract void onItemRemoved(int position);

    protected abstract void bindSelected(IndicatorViewHolder holder, int position);

    protected abstract void bindUnselected(IndicatorViewHolder holder, int position);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNormalColor(int color) {
        this.normalColor = color;
    }

    public void setColors(int colorAccent, int colorPrimary) {
        this.selectedTextColor = colorAccent;
        this.selectedBackgroundColor = colorPrimary;
    }

    public void setTextSize(int sizeSp) {
        this.textSize = sizeSp;
    }

    public void setSelectListener(OnItemSelectListener listener) {
        this.selectListener = listener;
    }

    public void replaceItems(List<M> list) {
        // A null or empty list leaves the current items as they are; clearItems is the way to
        // empty the row.
        if (list == null || list.size() == 0) {
            return;
        }
        // The list is reused and the new elements are copied in, so later changes to the caller's
        // list are not seen here.
        clearItems();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void bindItem(final IndicatorViewHolder holder, int position) {
        // selectedPosition is not reset by replaceItems, so after a replacement the same index is
        // drawn as selected.
        if (selectedPosition == position) {
            bindSelected(holder, position);
        } else {
            bindUnselected(holder, position);
        }
        // Each bind sets a new listener, which replaces the one from the holder's previous item.
        holder.indicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled) {
                    return;
                }
                if (selectListener != null) {
                    // The holder's current position is read at click time instead of the bound
                    // position, because rows may have moved since binding; NO_POSITION (-1) fails
                    // the range check.
                    int curPos = holder.getAdapterPosition();
                    if (curPos < 0 || curPos >= items.size()) {
                        return;
                    }
                    // A true result only records the clicked position; no rows are notified here.
                    boolean shouldSelected = selectListener.shouldSelect(items.get(curPos), curPos);
                    if (shouldSelected) {
                        selectedPosition = curPos;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against a null list and returns 0 for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders from onCreateViewHolder must extend IndicatorViewHolder or this cast throws.
        bindItem((IndicatorViewHolder) holder, position);
    }

    /**
     * Selecting the current position again does nothing. Both the new and the old position are
     * passed to notifyItemChanged before the field is overwritten, so the old value is still known at that point.
     */
    protected void updateSelection(int selectedPosition) {
        if (this.selectedPosition == selectedPosition) {
            return;
        }
        // Example: with row 1 selected, selecting 3 notifies rows 3 and 1 and then stores 3; on
        // rebind, row 3 takes bindSelected and row 1 takes bindUnselected.
        notifyItemChanged(selectedPosition);
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition;
    }

    public void selectPosition(int position) {
        updateSelection(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class IndicatorViewHolder extends RecyclerView.ViewHolder {

        public View indicatorView;

        public IndicatorViewHolder(View itemView) {
            super(itemView);
            // The whole item view is the click target, so tapping anywhere on a tab counts.
            this.indicatorView = itemView;
        }
    }

    public interface OnItemSelectListener<M extends IndicatorItem> {
        /**
         * Returning false leaves the current selection unchanged.
         */
        boolean shouldSelect(M item, int position);
    }
}
