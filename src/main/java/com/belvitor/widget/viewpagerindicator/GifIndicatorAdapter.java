/*
 * Draws GIF tags as text tabs in the indicator row. Both bind methods first look up the tag with a
 * bounds check, then call applyTagStyle for the shared text, size and colour, then set
 * state-specific alpha, background and a spoken description. The description fills a string
 * template with the tag name, minus a leading '#', in both of its arguments. Every holder comes
 * from TextIndicatorHolder.create, which the casts in the bind methods depend on.
 */
package com.belvitor.widget.viewpagerindicator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.keyboard.gif.GifTag;
import com.belvitor.util.WindThemeHelper;

/**
 * Text tabs for GIF tags. Each holder must be a TextIndicatorHolder, as createIndicatorViewHolder provides.
 */
public class GifIndicatorAdapter extends IndicatorAdapter<GifTag> {
    @Override
    public GifTag getItem(int position) {
        // Goes through getGifTag, so an out-of-range position gives null instead of throwing.
        return getGifTag(position);
    }

    /**
     * Removal needs no extra work in this adapter.
     */
    @Override
    protected void onItemRemoved(int position) {
    }

    /**
     * Returns null for a position outside 0..getItemCount()-1, and both bind methods skip binding then.
     */
    public GifTag getGifTag(int postion) {
        if (postion < 0 || postion >= getItemCount()) {
            return null;
        }
        return items.get(postion);
    }

    @Override
    public void bindUnselected(IndicatorViewHolder holder, int position) {
        GifTag tag = getGifTag(position);
        if (tag == null) {
            return;
        }
        TextIndicatorHolder indicatorHolder = (TextIndicatorHolder) holder;
        // The underline stays hidden in both states, even though applyTagStyle colours it.
        indicatorHolder.lineView.setVisibility(View.GONE);
        // applyTagStyle gives unselected tabs the same text colour as selected ones, so the 0.4
        // alpha below is what dims them.
        applyTagStyle(indicatorHolder, tag);
        indicatorHolder.textView.setAlpha(0.4f);
        indicatorHolder.textView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(indicatorHolder.textView.getContext(), R.color.transparent));
        indicatorHolder.textView.setBackgroundColor(0);
        Context context = holder.itemView.getContext();
        // The holder's own context resolves the string, so theme and locale follow the view.
        indicatorHolder.textView.setContentDescription(buildDescription(R.string.fun_gif_indicator_tb, context, tag));
    }

    @Override
    protected void bindSelected(IndicatorViewHolder holder, int position) {
        GifTag tag = getGifTag(position);
        if (tag == null) {
            return;
        }
        TextIndicatorHolder indicatorHolder = (TextIndicatorHolder) holder;
        applyTagStyle(indicatorHolder, tag);
        indicatorHolder.textView.setAlpha(1f);
        // This must come after applyTagStyle, because it replaces the plain selectedTextColor set
        // there with the accent-resolved colour.
        indicatorHolder.textView.setTextColor(WindThemeHelper.resolveAccentColor(selectedTextColor));
        // selectedBackgroundColor is the colorPrimary argument of setColors.
        indicatorHolder.textView.setBackgroundColor(selectedBackgroundColor);
        indicatorHolder.lineView.setVisibility(View.GONE);
        Context context = holder.itemView.getContext();
        indicatorHolder.textView.setContentDescription(buildDescription(R.string.fun_gif_indicator_selected_tb, context, tag));
    }

    private void applyTagStyle(TextIndicatorHolder indicatorHolder, GifTag tag) {
        // For a null tag or an empty key nothing is set, so the view keeps the text and colour it
        // already had.
        if (tag == null || TextUtils.isEmpty(tag.key)) {
            return;
        }
        // textSize is -1 until setTextSize is called, so the layout's size is kept;
        // TextView.setTextSize treats the value as sp.
        if (textSize > 0) {
            indicatorHolder.textView.setTextSize(textSize);
        }
        // The key is shown in capitals, e.g. "funny" becomes "FUNNY".
        indicatorHolder.textView.setText(tag.key.toUpperCase());
        indicatorHolder.textView.setTextColor(selectedTextColor);
        indicatorHolder.lineView.setBackgroundColor(WindThemeHelper.resolveAccentColor(selectedTextColor));
    }

    private String stripHashPrefix(String str) {
        // Only a '#' at index 0 is removed: "#happy" gives "happy", while "ha#ppy" is returned
        // unchanged.
        if (str.indexOf('#') == 0) {
            return str.substring(1);
        }
        return str;
    }

    private String buildDescription(int template, Context context, GifTag tag) {
        String validName = stripHashPrefix(tag.name);
        // The same cleaned name fills both format arguments of the template.
        return context.getString(template, validName, validName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets a TextIndicatorHolder.
        return createIndicatorViewHolder(parent, viewType);
    }

    public IndicatorViewHolder createIndicatorViewHolder(ViewGroup parent, int viewType) {
        return TextIndicatorHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }
}
