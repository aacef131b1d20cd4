/*
 * Feeds a RecyclerView of GIF cells from a mixed list of third-party search results and locally
 * stored GIFs. setItems and release swap or empty that list under one lock and refresh the whole
 * view. onBindViewHolder sizes each cell and hands the item to the holder, which loads a preview
 * through Glide and routes clicks, together with itself, to the GifClickListener. onViewRecycled
 * clears the holder's Glide request before the view is reused, and the GifStateListener callbacks
 * on the adapter do nothing.
 */
package com.belvitor.inputmethod.keyboard.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.SearchBaseView;
import com.belvitor.inputmethod.keyboard.views.GifContainerView;
import com.belvitor.model.keyboard.LocalGif;
import com.belvitor.model.keyboard.gif.thirdparty.GifThirdParty;

import java.util.ArrayList;
import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SearchBaseView.Refreshable, GifContainerView.GifStateListener {
    /**
     * Shared by setItems and release so that a clear, any refill and the notify run as one step
     * against each other.
     */
    private final Object loadingLock = new Object();
    /**
     * Entries are GifThirdParty or LocalGif objects; onBindViewHolder casts everything that is not
     * GifThirdParty to LocalGif, so any other type throws ClassCastException on bind.
     */
    private List<Object> items = new ArrayList<>();
    private LayoutInflater inflater;
    private GifClickListener clickListener;

    /**
     * Cell width in pixels used by every bind; the cell height is derived from it.
     */
    private int itemWidth = 120;

    /**
     * When false, neither bind method starts a Glide load, so cells get no image request.
     */
    public boolean animateGifs = true;
    /**
     * Copied into each holder on bind and reported as the tag name when a third-party GIF is
     * clicked.
     */
    private String keyword;

    public GifAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    public void setClickListener(GifClickListener listener) {
        clickListener = listener;
    }

    //置换为新的图片
    public void setItems(List items) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen; an empty list leaves the adapter empty.
        synchronized (loadingLock) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GifViewHolder.create(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GifViewHolder) {
            // Height is width × 11/18, truncated: the default 120 gives 73, and a width of 180
            // gives 110.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, (int) (itemWidth * 11.0f / 18.0f));
            ((GifViewHolder) viewHolder).itemView.setLayoutParams(lp);

            GifViewHolder gifViewHolder = (GifViewHolder) viewHolder;
            gifViewHolder.setKeyword(keyword);
            Object item = getItem(position);
            // getItem uses List.get, so this only guards against null entries; an out-of-range
            // position throws instead.
            if (item == null) {
                return;
            }

            if (item instanceof GifThirdParty) {
                // The adapter passes no state listener, so only the holder's own Glide callbacks
                // hide the spinner.
                gifViewHolder.bindThirdPartyGif((GifThirdParty) item, animateGifs, null);
            } else {
                gifViewHolder.bindGif((LocalGif) item, animateGifs);
            }

            // Set after binding; onClick reads the listener only when a click happens.
            gifViewHolder.setListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Equals items.size(), since a size is never negative.
        return items.size() > 0 ? items.size() : 0;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void release() {
        synchronized (loadingLock) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the Glide request stops a load that finishes late from drawing into a view
        // rebound to another item.
        if (holder instanceof GifViewHolder) {
            ((GifViewHolder) holder).recycleImage();
        }
    }

    @Override
    public void onLoadStart(int id) {

    }

    @Override
    public void onLoadSuccess(int id) {

    }

    @Override
    public void onLoadFailed(int id) {

    }

    /**
     * Holds one cell's views and whichever GIF was bound last. It is also passed as a
     * GifShareCallback to the click listener, and its onStart, onSuccess and onFailure only show
     * or hide this cell's spinner.
     */
    public static class GifViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, GifShareCallback {
        private GifClickListener listener;
        public AppCompatImageView imageView;
        public AppCompatTextView sourceText;
        public View sourceBg;
        /**
         * bindGif nulls thirdPartyGif, while bindThirdPartyGif leaves localGif set; onClick checks
         * thirdPartyGif first, so a later third-party bind wins.
         */
        private LocalGif localGif;
        private GifThirdParty thirdPartyGif;
        public ProgressBar progressBar;
        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public static GifViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.keyboard_gif_item, parent, false);
            return new GifViewHolder(view);
        }

        public GifViewHolder(View itemView) {
            super(itemView);
            sourceText = (AppCompatTextView) itemView.findViewById(R.id.source);
            sourceBg = itemView.findViewById(R.id.source_bg);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.image_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pw_spinner);
        }

        public void setListener(GifClickListener listener) {
            this.listener = listener;
        }

        public void bindGif(LocalGif gif, boolean animateGifs) {
            // Source order is gifUrl, then mp4Url, then preViewUrl; an empty string falls through
            // like null, so gifUrl "" with mp4Url null loads preViewUrl.
            if (animateGifs) {
                String previewImageUrl = null;
                if (gif.gifUrl != null) {
                    previewImageUrl = gif.gifUrl;
                }

                if (TextUtils.isEmpty(previewImageUrl) && gif.mp4Url != null) {
                    previewImageUrl = gif.mp4Url;
                }

                if (TextUtils.isEmpty(previewImageUrl)) {
                    previewImageUrl = gif.preViewUrl;
                }

                // Loading and failure both show the placeholder colour; DiskCacheStrategy.ALL
                // caches both the source data and the decoded result.
                RequestBuilder<Drawable> requestBuilder = Glide
                    .with(imageView.getContext())
                    .load(previewImageUrl)
                    .placeholder(R.color.image_place_holder)
                    .error(R.color.image_place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.into(imageView);
            }
            localGif = gif;
            thirdPartyGif = null;
            this.itemView.setOnClickListener(this);
            sourceText.setOnClickListener(this);
        }

        public void bindThirdPartyGif(final GifThirdParty item, boolean animateGifs, final GifContainerView.GifStateListener listener) {
            // Shown before any check; only the Glide listener below or onSuccess and onFailure
            // hide it again.
            progressBar.setVisibility(View.VISIBLE);
            if (animateGifs) {
                String previewUrl = null;
                if (item != null && item.mediaList != null) {
                    // Only the first media entry is used; get(0) throws on an empty list.
                    GifThirdParty.Media media = item.mediaList.get(0);

                    // Preview source order is tinyGif url, then gif url, then gif preview;
                    // previewUrl stays null if the media has neither.
                    if (media.tinyGif != null) {
                        previewUrl = media.tinyGif.url;
                        int fsize = media.tinyGif.size;
                    }

                    if (TextUtils.isEmpty(previewUrl) && media.gif != null) {
                        previewUrl = media.gif.url;
                        int fsize = media.gif.size;
                    }

                    if (TextUtils.isEmpty(previewUrl) && media.gif != null) {
                        previewUrl = media.gif.preview;
                    }

                    if (listener != null) {
                        // item.id must parse as an int, or NumberFormatException is thrown; the
                        // same parse runs in both callbacks.
                        listener.onLoadStart(Integer.parseInt(item.id));
                    }

                    // asGif makes Glide decode the result as an animated GIF; data that does not
                    // decode that way ends in onLoadFailed.
                    Glide
                        .with(imageView.getContext())
                        .asGif()
                        .load(previewUrl)
                        .placeholder(R.color.transparent)
                        .error(R.color.image_place_holder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                if (listener != null) {
                                    listener.onLoadFailed(Integer.parseInt(item.id));
                                }
                                progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide carry on with its own handling: it
                                // shows the error colour here, and on success it sets the GIF into
                                // imageView.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (listener != null) {
                                    listener.onLoadSuccess(Integer.parseInt(item.id));
                                }
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView);
                }
            }
            thirdPartyGif = item;
            sourceText.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (thirdPartyGif != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being removed.
                    listener.onThirdPartyGifClick(thirdPartyGif, getAdapterPosition(), keyword, this);
                } else {

                    listener.onGifClick(localGif, getAdapterPosition(), this);
                }
            }
        }

        public void recycleImage() {
            if (imageView != null) {
                Glide.with(imageView).clear(imageView);
            }
        }

        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailure() {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Receives cell clicks; each call carries the holder so the receiver can reach its views and
     * share callbacks.
     */
    public interface GifClickListener {
        void onGifClick(LocalGif gif, int position, GifViewHolder holder);

        void onThirdPartyGifClick(GifThirdParty gif,
                                  int position, String tagname, GifViewHolder holder);
    }
}
