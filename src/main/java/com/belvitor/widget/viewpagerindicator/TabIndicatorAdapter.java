package com.belvitor.widget.viewpagerindicator;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.util.WindThemeHelper;

import java.util.List;

/**
 * Icon tabs: each TabItem shows iconRes tinted with the label color, and the selected one shows
 * pressedIconRes on the selected background color.
 */
public class TabIndicatorAdapter extends IndicatorAdapter<TabIndicatorAdapter.TabItem> {
    private int labelColor = -1;

    public TabIndicatorAdapter() {
    }

    /**
     * -1 leaves the icons untinted.
     */
    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        notifyDataSetChanged();
    }

    public void setItems(List<TabItem> items) {
        replaceItems(items);
    }

    public void setSelectedPosition(int position) {
        updateSelection(position);
    }

    public void release() {
        clearItems();
    }

    @Override
    protected TabItem getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    protected void onItemRemoved(int position) {
    }

    @Override
    protected void bindSelected(IndicatorViewHolder holder, int position) {
        TabItem item = getItem(position);
        if (item == null) {
            return;
        }
        ImageIndicatorHolder tabHolder = (ImageIndicatorHolder) holder;
        bindTab(tabHolder, item, item.pressedIconRes != 0 ? item.pressedIconRes : item.iconRes);
        tabHolder.imageView.setBackgroundColor(selectedBackgroundColor);
        tabHolder.imageView.setAlpha(1f);
        tabHolder.lineView.setVisibility(View.VISIBLE);
        tabHolder.lineView.setBackgroundColor(WindThemeHelper.resolveAccentColor(selectedTextColor != 0 ? selectedTextColor : labelColor));
    }

    @Override
    protected void bindUnselected(IndicatorViewHolder holder, int position) {
        TabItem item = getItem(position);
        if (item == null) {
            return;
        }
        ImageIndicatorHolder tabHolder = (ImageIndicatorHolder) holder;
        bindTab(tabHolder, item, item.iconRes);
        tabHolder.imageView.setBackgroundColor(0);
        tabHolder.imageView.setAlpha(0.6f);
        tabHolder.lineView.setVisibility(View.INVISIBLE);
    }

    private void bindTab(ImageIndicatorHolder holder, TabItem item, int iconRes) {
        holder.titleView.setVisibility(View.GONE);
        holder.rdIndicator.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageView.setImageResource(iconRes);
        if (labelColor != -1) {
            holder.imageView.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        } else {
            holder.imageView.clearColorFilter();
        }
        if (item.labelRes != 0) {
            holder.imageView.setContentDescription(holder.itemView.getContext().getString(item.labelRes));
        } else {
            holder.imageView.setContentDescription(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ImageIndicatorHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    /**
     * One tab: label and icons are resource ids (0 for none), count is the number of entries on
     * its page, and index (from IndicatorItem) is the flat index of its first entry.
     */
    public static class TabItem extends IndicatorItem {
        public int labelRes;
        public int iconRes;
        public int pressedIconRes;
        public int count;
    }
}
