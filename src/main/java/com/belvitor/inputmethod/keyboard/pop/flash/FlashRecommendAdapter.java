/*
 * Supplies the rows of a sticker list from two sources: an optional recommendation group, whose
 * pops that are not "more" become Sticker items, and item lists passed to updateItems. bindGroup
 * stores a group and seeds four Dummy placeholders. While a group is set, updateItems rebuilds the
 * group items and appends each new item whose search-info id is not already present; without a
 * group it adopts the given list directly. Item type ordinals decide the view type, and binding
 * loads images with Glide and reports shown, loaded, ready, failed and clicked events to the
 * listener. release drops the listener and clears the context of every holder created.
 */
package com.belvitor.inputmethod.keyboard.pop.flash;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.model.Info;
import com.belvitor.inputmethod.keyboard.ui.model.SearchInfo;
import com.belvitor.manager.SearchSourceManager;
import com.belvitor.util.BitmapUtils;
import com.belvitor.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FlashRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FlashPopItem> items;
    private FlashRecommendGroupRes groupRes;
    private FlashPopItem firstItem; // 对应groupRes第一个推荐
    private FlashPopItem secondItem; // 对应groupRes第二个推荐
    private FlashRecommendListener listener;

    private Context context;

    private Drawable placeholder;

    /**
     * Every holder created is kept here so release can clear its context.
     */
    private ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>();

    public FlashRecommendAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // A tinted default sticker, shown while a sticker loads and also when its load fails.
        placeholder = BitmapUtils.getTintedDrawable(context, R.drawable.fpopup_sticker_default, ContextCompat.getColor(context, R.color.text_color_secondary));
    }

    public void setListener(FlashRecommendListener listener) {
        this.listener = listener;
    }

    public void bindGroup(FlashRecommendGroupRes groupRes) {
        // A null or finished group is ignored, leaving the current group and items in place.
        if (groupRes == null || groupRes.isFinished()) {
            return;
        }

        this.groupRes = groupRes;
        // A fresh list replaces the old reference before updateItems clears it, so a list handed
        // in earlier without a group is not emptied.
        items = new ArrayList<>();

        List<FlashPopItem> popupItems = new ArrayList<>();
        // Four Dummy items act as loading cells; they pass through updateItems, so they follow the
        // group's stickers.
        for (int i = 0; i < 4; i++) {
            FlashPopItem popupItem = new FlashPopItem();
            popupItem.setType(FlashPopItem.PopType.Dummy);
            popupItems.add(popupItem);
        }

        updateItems(popupItems);
    }

    public void clearGroup() {
        this.groupRes = null;
    }

    public boolean hasGroup() {
        return groupRes != null;
    }

    public void updateItems(List<FlashPopItem> newItems) {
        if (newItems == null) return;

        // With a group, the list is rebuilt from the group on every call, so group stickers always
        // come first and in pop order.
        if (hasGroup()) {
            List<FlashPopItem> buildItems = buildItems();
            List<FlashPopItem> mergedItems = new ArrayList<>(buildItems);
            for (FlashPopItem item : newItems) {
                boolean contains = false;
                // A failure during the comparison, such as a missing search info, stops the id
                // check for this item and leaves contains false, so the item is appended.
                try {
                    for (FlashPopItem buildItem : mergedItems) {
                        if (buildItem.getSearchInfo().id.equals(item.getSearchInfo().id)) {
                            contains = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                if (!contains) {
                    mergedItems.add(item);
                }
            }

            items.clear();
            items.addAll(mergedItems);
            notifyDataSetChanged();
        } else {
            // Without a group, the caller's list becomes the adapter's list itself, so later
            // clears empty that same list.
            items = newItems;
            notifyDataSetChanged();
        }
    }

    public void clearItems(boolean notifyChanged) {
        if (items != null) {
            items.clear();
            if (notifyChanged) {
                notifyDataSetChanged();
            }
        }
        // The id set is static, so clearing it here resets it for every adapter instance.
        seenStickerIds.clear();
    }

    private List<FlashPopItem> buildItems() {
        List<FlashPopItem> result = new ArrayList<>();
        FlashRecommendGroupRes pack = groupRes;
        // Reads groupRes once into a local; with no group or no pops, the result is empty.
        if (pack == null || pack.getPops() == null) {
            return result;
        }

        for (int i = 0; i < pack.getPops().size(); i++) {
            FlashRecommendPopRes pop = pack.getPops().get(i);
            FlashPopItem item = new FlashPopItem();
            // "More" entries add no item to the result, but firstItem and secondItem are still
            // assigned by index, so either can refer to an item that is not in the list.
            if (!pop.isMore()) {
                item.setType(FlashPopItem.PopType.Sticker);
                item.setSource(pop.getUrl());
                // A SearchInfo is built only when the current source is TENOR; it has type 2 and
                // carries the pop's id and source, and the click callback later receives it.
                if (SearchSourceManager.getInstance().getCurrentSource() == SearchSourceManager.SearchSource.TENOR) {
                    SearchInfo searchInfo = new SearchInfo();
                    searchInfo.type = 2;
                    searchInfo.id = pop.getId();
                    searchInfo.source = pop.getSource();
                    Info info = new Info();
                    info.url = pop.getUrl();
                    if (pop.getSticker() != null && pop.getSticker().image != null) {
                        info.height = pop.getSticker().image.height;
                        info.width = pop.getSticker().image.width;
                        // The image width is stored through setShowType and the height through
                        // setPopDelay; onBindViewHolder divides one by the other to size the
                        // image.
                        item.setShowType(pop.getSticker().image.width);
                        item.setPopDelay(pop.getSticker().image.height);
                        searchInfo.picInfo = info;
                        searchInfo.tinyInfo = info;
                    }
                    item.setSearchInfo(searchInfo);
                } else if (pop.getSticker() != null && pop.getSticker().image != null) {
                    item.setShowType(pop.getSticker().image.width);
                    item.setPopDelay(pop.getSticker().image.height);
                }
                result.add(item);
            }

            if (i == 0) {
                firstItem = item;
            } else if (i == 1) {
                secondItem = item;
            }
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // The PopType ordinal is the view type, so reordering that enum changes which layout each
        // type receives.
        return items.get(position).getType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sticker and Dummy share the sticker layout; every other type gets the tip layout, with
        // text and a loading icon.
        if (viewType == FlashPopItem.PopType.Sticker.ordinal() || viewType == FlashPopItem.PopType.Dummy.ordinal()) {
            View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pop_flash_sticker_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(context, ViewHolder.VIEW_TYPE_STICKER, itemLayout);
            holders.add(viewHolder);
            return viewHolder;
        } else {
            View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pop_flash_recommend_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(context, ViewHolder.VIEW_TYPE_TIP, itemLayout);
            holders.add(viewHolder);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FlashPopItem item = items.get(position);
        FlashPopItem.PopType popType = item.getType();

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            switch (popType) {
                case Dummy:
                    final AppCompatImageView imageView = viewHolder.imageView;
                    if (imageView == null) {
                        return;
                    }
                    holder.itemView.setTag(position);
                    Glide.with(context)
                            .load(Integer.valueOf(R.drawable.fpopup_loading))
                            .transform(new FitCenter(), new RoundedCorners(DensityUtils.dpToPx(context, 3.0F)))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into((ImageView) imageView);
                    break;
                case Sticker:
                    final AppCompatImageView stickerImageView = viewHolder.imageView;
                    if (stickerImageView == null) {
                        return;
                    }
                    holder.itemView.setTag(position);
                    final String imageUrl = item.getSource();
                    if (imageUrl == null) {
                        return;
                    }

                    // The source label comes from the pop at the same index as the adapter
                    // position; it is set but kept hidden.
                    if (groupRes != null && groupRes.getPops() != null && groupRes.getPops().size() > position) {
                        FlashRecommendPopRes popRes = groupRes.getPops().get(position);
                        String sourceStr = popRes.getSource();
                        viewHolder.sourceTextView.setText(sourceStr);
                        viewHolder.sourceTextView.setVisibility(View.GONE);
                    }
                    stickerImageView.layout(0, 0, 0, 0);
                    // Width follows the image's aspect ratio at the layout height: with height 60
                    // and a 200x100 image, the width becomes 60 * 200 / 100 = 120. If either
                    // stored value is 0 or less, the holder's original width is restored; this
                    // matters because recycled holders keep the width from their last bind.
                    if (item.getShowType() > 0 && item.getPopDelay() > 0) {
                        stickerImageView.getLayoutParams().width = stickerImageView.getLayoutParams().height * item.getShowType() / item.getPopDelay();
                    } else {
                        stickerImageView.getLayoutParams().width = viewHolder.defaultImageWidth;
                    }

                    // onItemShown fires before the load starts and carries the wall-clock start
                    // time.
                    long startTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onItemShown(position, startTime);
                    }
                    Glide.with(context)
                            .load(imageUrl)
                            .placeholder(placeholder)
                            .error(placeholder)
                            .transform(new FitCenter(), new RoundedCorners(DensityUtils.dpToPx(context, 3.0F)))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    if (listener != null) {
                                        listener.onItemFailed(position);
                                    }
                                    // Returning false from both callbacks lets Glide still put the
                                    // error drawable or the resource on the view.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (listener != null) {
                                        // The reported width is the intrinsic width of the
                                        // drawable's current frame, and onItemReady follows
                                        // onItemLoaded.
                                        listener.onItemLoaded(position, FlashPopItem.PopType.Sticker, resource.getCurrent().getIntrinsicWidth());
                                        listener.onItemReady(position);
                                    }
                                    return false;
                                }
                            })
                            .into((ImageView) stickerImageView);
                    stickerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onItemClicked(position, imageUrl, item.getSearchInfo());
                            }
                        }
                    });
                    break;
                case Tip:
                    if (TextUtils.isEmpty(item.getKeyWord())) {
                        viewHolder.textView.setText("");
                        viewHolder.loadingView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.textView.setText(item.getKeyWord());
                        viewHolder.loadingView.setVisibility(View.GONE);
                    }
                    viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position was captured at bind time, so the list is checked again
                            // at click time in case it has shrunk or changed since.
                            if (items == null || position >= items.size() || items.get(position) == null || TextUtils.isEmpty(items.get(position).getKeyWord())) {
                                return;
                            }
                            if (listener != null) {
                                listener.onTipClicked(items.get(position).getKeyWord());
                            }
                        }
                    });
                    break;
                // TipNull shows only the loading icon, with empty text.
                case TipNull:
                    viewHolder.textView.setText("");
                    viewHolder.loadingView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Tears the adapter down: it empties the items and notifies the list, drops the listener so
     * later Glide callbacks report nothing, and clears the context of every holder.
     */
    public void release() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
        listener = null;
        for (RecyclerView.ViewHolder h : holders) {
            if (h instanceof ViewHolder) {
                ((ViewHolder) h).clearContext();
            }
        }
        holders.clear();
    }

    public interface FlashRecommendListener {
        void onItemShown(int position, long startTime);

        void onItemLoaded(int position, FlashPopItem.PopType popType, int width);

        void onItemClicked(int position, String url, SearchInfo searchInfo);

        void onTipClicked(String text);

        void onItemReady(int position);

        void onItemFailed(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE_STICKER = 0;
        private static final int VIEW_TYPE_TIP = 2;
        private AppCompatImageView imageView;
        private TextView sourceTextView;
        private TextView textView;
        private ImageView loadingView;
        private int defaultImageWidth;
        Context context;
        int viewType;

        public ViewHolder(Context context, int viewType, View view) {
            super(view);
            this.context = context;
            this.viewType = viewType;
            if (viewType == VIEW_TYPE_STICKER) {
                imageView = (AppCompatImageView) view.findViewById(R.id.image);
                // The width from the inflated layout is saved before any bind changes it, so
                // stickers without dimensions can fall back to it.
                defaultImageWidth = imageView.getLayoutParams().width;
                sourceTextView = (TextView) view.findViewById(R.id.source_text);
            } else if (viewType == VIEW_TYPE_TIP) {
                textView = (TextView) view.findViewById(R.id.text);
                loadingView = (ImageView) view.findViewById(R.id.loading);
                // The loading icon is tinted with the recommend text color using multiply
                // blending.
                loadingView.setColorFilter(ContextCompat.getColor(context, R.color.recommend_item_text_color), PorterDuff.Mode.MULTIPLY);
            }
        }

        public void clearContext() {
            context = null;
        }
    }

    private static HashSet<String> seenStickerIds = new HashSet<>();
}
