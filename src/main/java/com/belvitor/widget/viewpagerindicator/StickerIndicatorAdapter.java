/*
 * Draws sticker tabs in the indicator row. Each item is either text-only, showing its capitalised
 * name, or an icon loaded by Glide at 28dp. Icons come from a drawable of another package, from
 * iconName directly, or, for the tab named like the recent string, from a tinted built-in
 * drawable. Both bind methods run applyLayoutWidth, set a background, then call applyStickerStyle;
 * bindSelected then overrides its colours and the recent icon. setStickers supplies a second list
 * whose members get a dot indicator, and setNormalColor builds the tinted loading drawable used as
 * Glide's placeholder and error image. Until setNormalColor is called, loadingDrawable is null.
 */
package com.belvitor.widget.viewpagerindicator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.emoji.DebugTracker;
import com.belvitor.inputmethod.keyboard.sticker.StickerView;
import com.belvitor.util.BitmapUtils;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.WindThemeHelper;

import java.util.List;

public class StickerIndicatorAdapter extends IndicatorAdapter<StickerView.StickerItem> {
    private Drawable loadingDrawable;
    /**
     * Stickers in this list get the rdIndicator dot; membership is tested with contains, so it
     * follows StickerItem equality.
     */
    private List<StickerView.StickerItem> selectedStickers;

    @Override
    public StickerView.StickerItem getItem(int position) {
        return getSticker(position);
    }

    @Override
    protected void onItemRemoved(int position) {

    }

    @Override
    public void setNormalColor(int normalColor) {
        super.setNormalColor(normalColor);
        // The loading drawable is rebuilt from the resource and tinted each time the colour
        // changes.
        loadingDrawable = android.support.v4.content.ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.sticker_loading);
        loadingDrawable = BitmapUtils.tintDrawable(loadingDrawable, normalColor);
    }

    /**
     * selected is stored before replaceItems so that the rebind triggered by notifyDataSetChanged
     * already sees it; it is stored even when replaceItems returns early for an empty list.
     */
    public void setStickers(List<StickerView.StickerItem> list, List<StickerView.StickerItem> selected) {
        this.selectedStickers = selected;
        super.replaceItems(list);
    }

    public StickerView.StickerItem getSticker(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void bindUnselected(IndicatorViewHolder holder, int position) {
        StickerView.StickerItem sticker = getSticker(position);
        if (sticker == null) {
            return;
        }
        // Width is reset on every bind because a recycled holder may move between text-only and
        // icon items.
        applyLayoutWidth(holder, sticker);
        ImageIndicatorHolder indicatorHolder = (ImageIndicatorHolder) holder;
        // 0 is a transparent colour, which clears any selected background left by an earlier bind.
        indicatorHolder.imageView.setBackgroundColor(0);
        applyStickerStyle(indicatorHolder, sticker);
        indicatorHolder.lineView.setVisibility(View.GONE);
    }

    private void applyLayoutWidth(IndicatorViewHolder holder, StickerView.StickerItem sticker) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Text-only tabs wrap their title, while icon tabs get a fixed 44dp width.
        if (sticker.textOnly) {
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = DensityUtils.dpToPx(holder.itemView.getContext(), 44);
        }
        holder.itemView.setLayoutParams(params);

        ViewGroup.LayoutParams lineParams = holder.itemView.findViewById(R.id.indicator_line).getLayoutParams();
        if (sticker.textOnly){
            // This cast relies on the underline sitting in a RelativeLayout in the item layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)lineParams;
            // These rules make the underline span exactly the title's left and right edges.
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.indicator_title);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.indicator_title);
            lineParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else{
            lineParams.width = DensityUtils.dpToPx(holder.itemView.getContext(), 44);
        }
        holder.itemView.findViewById(R.id.indicator_line).setLayoutParams(lineParams);
    }

    @Override
    protected void bindSelected(IndicatorViewHolder holder, int position) {
        StickerView.StickerItem sticker = getSticker(position);
        if (sticker == null) {
            return;
        }
        applyLayoutWidth(holder, sticker);
        ImageIndicatorHolder indicatorHolder = (ImageIndicatorHolder) holder;
        // Only icon tabs show this colour, because for text-only items the image view is
        // invisible.
        indicatorHolder.imageView.setBackgroundColor(selectedBackgroundColor);
        applyStickerStyle(indicatorHolder, sticker);
        // The recent tab is detected by comparing the sticker name with the localised gif_recent
        // string. This replaces the recent_normal icon set in applyStickerStyle, so it must run
        // after that call.
        if (TextUtils.equals(AppContextHolder.getContext().getResources().getString(R.string.gif_recent), sticker.name)) {
            Drawable drawable = BitmapUtils.tintDrawableRes(AppContextHolder.getContext(), R.drawable.recent_active, WindThemeHelper.resolveAccentColor(selectedTextColor));
            indicatorHolder.imageView.setImageDrawable(drawable);
        }
        // Full alpha and the accent colour override the 0.4 alpha and plain colour that
        // applyStickerStyle gives unmarked text-only stickers.
        indicatorHolder.titleView.setAlpha(1f);
        indicatorHolder.titleView.setTextColor(WindThemeHelper.resolveAccentColor(selectedTextColor));
        indicatorHolder.lineView.setVisibility(View.GONE);
    }

    private void applyStickerStyle(ImageIndicatorHolder holder, StickerView.StickerItem sticker) {
        // With an empty name nothing is changed, including the dot and the underline colour.
        if (sticker == null || TextUtils.isEmpty(sticker.name)) {
            return;
        }
        Context context = holder.itemView.getContext();
        if (sticker.textOnly) {
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(sticker.name.toUpperCase());
            // The spoken label uses toDisplayName, e.g. "Funny-Cats" becomes "funny cats", in both
            // format arguments.
            holder.titleView.setContentDescription(context.getString(R.string.fun_sticker_indicator_tb, toDisplayName(sticker.name), toDisplayName(sticker.name)));
            // The custom typeface is applied only while this flag is on.
            if (FeatureFlags.customTypefaceEnabled) {
                holder.titleView.setTypeface(DebugTracker.getInstance().getTypeface());
            }
            if (textSize > 0) {
                holder.titleView.setTextSize(textSize);
            }
            holder.titleView.setTextColor(selectedTextColor);
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.INVISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            // Icon tabs take their spoken label from sticker.description instead of the name.
            holder.imageView.setContentDescription(context.getString(R.string.fun_sticker_indicator_tb, toDisplayName(sticker.description), toDisplayName(sticker.description)));
            if (TextUtils.equals(AppContextHolder.getContext().getResources().getString(R.string.gif_recent), sticker.name)) {
                Drawable drawable = BitmapUtils.tintDrawableRes(AppContextHolder.getContext(), R.drawable.recent_normal, selectedTextColor);
                holder.imageView.setImageDrawable(drawable);
            } else {
                // Glide's override makes each icon decode at 28dp square.
                int size = DensityUtils.dpToPx(context, 28);
                if (sticker.type == 2 && sticker.subtype == 5) {
                    // Icon is a drawable resource of another installed package
                    Context packageContext = null;
                    // If the package cannot be found, packageContext stays null and the loading
                    // drawable is shown instead of the icon.
                    try {
                        packageContext = AppContextHolder.getContext().createPackageContext(sticker.packageName, Context.CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (packageContext != null && packageContext.getResources() != null) {
                        int resId = packageContext.getResources().getIdentifier(sticker.iconName, "drawable", sticker.packageName);
                        // Disk caching is off, so the other package's resource is read again on
                        // every load.
                        Glide.with(AppContextHolder.getContext()).load(android.net.Uri.parse("android.resource://" + sticker.packageName + "/" + resId)).override(size, size).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).placeholder(loadingDrawable).error(loadingDrawable).into(holder.imageView);
                    } else {
                        // A null model loads nothing, so the view shows loadingDrawable; it also
                        // replaces any earlier load into this view.
                        Glide.with(AppContextHolder.getContext()).load((String) null).override(size, size).placeholder(loadingDrawable).error(loadingDrawable).into(holder.imageView);
                    }
                } else {
                    // iconName is handed to Glide as a string model.
                    Glide.with(AppContextHolder.getContext()).load(sticker.iconName).override(size, size).placeholder(loadingDrawable).error(loadingDrawable).into(holder.imageView);
                }
            }
        }

        if (selectedStickers != null && selectedStickers.contains(sticker)) {
            holder.rdIndicator.setVisibility(View.VISIBLE);
            if (sticker.textOnly) {
                // Marked text-only stickers show at full alpha and unmarked ones at 0.4; the alpha
                // of icon tabs is not touched here.
                holder.titleView.setAlpha(1.0f);
            }
        } else {
            holder.rdIndicator.setVisibility(View.INVISIBLE);
            if (sticker.textOnly) {
                holder.titleView.setAlpha(0.4f);
            }
        }
        // The underline takes the accent resolved from normalColor, not from selectedTextColor.
        holder.lineView.setBackgroundColor(WindThemeHelper.resolveAccentColor(normalColor));
    }

    private String toDisplayName(String name) {
        // Lower-cases the name and turns hyphens into spaces, e.g. "Happy-Face" becomes "happy
        // face".
        return name.toLowerCase().replace('-', ' ');
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, so every row gets an ImageIndicatorHolder, which the casts in
        // the bind methods rely on.
        return createIndicatorViewHolder(parent, viewType);
    }

    public IndicatorViewHolder createIndicatorViewHolder(ViewGroup parent, int type) {
        return ImageIndicatorHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

}
