/*
 * Keyboard panel that lists GIF categories as indicator tabs, with one paged grid per category.
 * reloadContent fetches the category list when network use is allowed and puts a "recent" tag
 * first. It fills the indicator and the pager adapter from that same list and picks the starting
 * page; any failure shows the error view. onShow must run before pages are built, since
 * instantiateItem divides the view width by the spanCount it sets. GIF clicks from the grids come
 * back here and are sent on new threads through GifUtils.sendGif.
 */
package com.belvitor.inputmethod.keyboard.gif;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.OnlineView;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.views.ErrorView;
import com.belvitor.inputmethod.keyboard.views.GifContainerView;
import com.belvitor.manager.GdprManager;
import com.belvitor.manager.RequestLogger;
import com.belvitor.model.keyboard.LocalGif;
import com.belvitor.model.keyboard.gif.GifTag;
import com.belvitor.model.keyboard.gif.thirdparty.GifThirdParty;
import com.belvitor.model.tenor.TenorCategoryObject;
import com.belvitor.model.tenor.TenorCategoryResultData;
import com.belvitor.request.RequestManager;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.widget.SwipeLayout;
import com.belvitor.widget.viewpagerindicator.GifIndicatorAdapter;
import com.belvitor.widget.viewpagerindicator.IndicatorAdapter;
import com.belvitor.widget.viewpagerindicator.IndicatorItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GifView extends OnlineView<GifTag> implements GifAdapter.GifClickListener, ErrorView.RetryListener {
    /**
     * Kept so cancelLoading can cancel a pending category request.
     */
    private Call<TenorCategoryResultData<TenorCategoryObject>> tagRequest;

    /**
     * Grid columns per page, set by onShow; zero until then.
     */
    private int spanCount;
    /**
     * Key of the tab last chosen through the indicator; reloadContent reopens that tab, and
     * onGifClick reports it as input.
     */
    private String selectedKey;
    private String analyticsSource = "gif_cg";


    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IndicatorAdapter createIndicatorAdapter() {
        return new GifIndicatorAdapter();
    }

    @Override
    protected ViewPagerAdapter createViewPagerAdapter() {
        return new GifTagAdapter();
    }

    @Override
    protected void cancelLoading() {
        if (tagRequest != null && !tagRequest.isCanceled()) {
            tagRequest.cancel();
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // A portrait or floating keyboard uses 4 columns; otherwise the count is twice the screen
        // ratio, rounded, so a ratio of 1.78 gives 3.56, which rounds to 4.
        if (RuntimeState.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT
            || FloatingManager.getInstance().isFloatingShown()) {
            spanCount = 4;
        } else {
            spanCount = Math.round(NetworkUtils.getScreenRatio(getContext()) * 2);
        }

        EventBridge.sendEventWithLabel(getContext(), "keyboard_gif", "show", "item");
        RequestLogger.getInstance().logEventWithBundleAndFlags("keyboard_gif_show", (Bundle) null, 2);

        getIndicator().setVisibility(VISIBLE);
        getIndicatorAdapter().setTextSize(-1);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    protected void reloadContent() {
        // Without network permission no request is made and the error view shows at once.
        if (!GdprManager.getInstance().isNetworkPermitted(getContext())) {
            onTagsFailed();
            return;
        }

        showLoading();
        tagRequest = RequestManager.getInstance().getTagsService().fetchCategories("YOUR_TENOR_API_KEY", "zh_CN", "medium");
        tagRequest.enqueue(new RequestManager.ResponseCallback<TenorCategoryResultData<TenorCategoryObject>>() {

            @Override
            public void onSuccess(Response<TenorCategoryResultData<TenorCategoryObject>> response, TenorCategoryResultData<TenorCategoryObject> data) {
                WindThemeHelper.applyWindStripBackground(findViewById(R.id.indicator));
                showContent();

                // The recent tag always comes first, so the list has at least one entry even when
                // the response has no tags.
                GifTag recentTag = new GifTag();
                recentTag.name = getResources().getString(R.string.recent);
                recentTag.key = "recent";
                List<GifTag> items = new ArrayList<>();
                items.add(recentTag);

                if (data != null && data.tags != null && data.tags.size() > 0) {
                    for (TenorCategoryObject item : data.tags) {
                        // Null entries are skipped; the search term serves as both key and tab
                        // label.
                        if (item != null) {
                            GifTag tag = new GifTag();
                            tag.key = item.tenorSearchterm;
                            tag.name = item.tenorSearchterm;
                            items.add(tag);
                        }
                    }
                }
                ((GifIndicatorAdapter) getIndicatorAdapter()).replaceItems(items);
                getViewPagerAdapter().setItems(items);
                endTime = SystemClock.elapsedRealtime();

                // With currentPage at -1 the page is left unset and the indicator is not moved.
                if (currentPage == -1) {
                    return;
                }

                // Page choice, e.g. with [recent, a, b]: selectedKey b stops the count at 2. An
                // unknown key runs the count to 3, past the end, so page 1 is used. No key also
                // gives 1, the first category, and a list of only recent gives 0.
                if (items.size() == 1) {
                    currentPage = 0;
                } else if (!TextUtils.isEmpty(selectedKey)) {
                    currentPage = 0;
                    for (GifTag item : items) {
                        if (item != null && !TextUtils.isEmpty(item.key)
                            && item.key.equals(selectedKey)) {
                            break;
                        }
                        currentPage++;
                    }
                    if (currentPage >= items.size()) {
                        currentPage = 1;
                    }
                } else {
                    currentPage = 1;
                }

                getIndicator().setCurrentItem(currentPage);
            }

            // Every failure kind ends the same way, in the error view.
            @Override
            public void onNetworkError(IOException e) {
                onTagsFailed();
            }

            @Override
            public void onClientError(Response<TenorCategoryResultData<TenorCategoryObject>> response, RequestManager.Error error, String errorResponseString) {
                onTagsFailed();
            }

            @Override
            public void onServerError(Response<TenorCategoryResultData<TenorCategoryObject>> response, String errorResponseString) {
                onTagsFailed();
            }

            @Override
            public void onUnexpectedError(Throwable t) {
                onTagsFailed();
            }

            @Override
            public void onUnauthorized(Response<TenorCategoryResultData<TenorCategoryObject>> response) {
                onTagsFailed();
            }
        });
    }

    private void onTagsFailed() {
        showError();
    }

    @Override
    public boolean onIndicatorItemClick(IndicatorItem item, int position, boolean fromUser) {
        // Items that are not a GifTag return false and are left unhandled here.
        if (!(item instanceof GifTag)) {
            return false;
        }

        GifTag tag = (GifTag) item;
        // Only user taps are logged; selections made in code still switch the page and update
        // selectedKey.
        if (fromUser) {
            Analytics.EventParams params = Analytics.newParams();
            params.put("i", String.valueOf(position));
            params.put("tag", tag.name);
            EventBridge.sendEventFull(getContext(), "keyboard_gif", "category", "item", params);
        }

        pager.setCurrentItem(position);
        this.selectedKey = tag.key;
        return true;
    }

    @Override
    protected void initContent() {
        WindThemeHelper.applyWindStripBackground(findViewById(R.id.indicator));
    }

    @Override
    public void onGifClick(final LocalGif item, int position, final GifAdapter.GifViewHolder gifViewHolder) {
        // Local GIFs are always reported under the recent tag, with the current selectedKey as
        // input.
        final Analytics.EventParams params = Analytics.newParams();
        params.put("from", analyticsSource);
        params.put("input", selectedKey);
        params.put("i", String.valueOf(position));
        params.put("tag", "recent");
        // Off the main thread, as for the tag GIFs: sharing the file waits for its download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread, so GifUtils.sendGif gets the context and holder off the
                // main thread.
                GifUtils.sendGif(getContext(), item, gifViewHolder, params);
            }
        }).start();
    }

    @Override
    public void onThirdPartyGifClick(final GifThirdParty item, final int position, final String tagName, final GifAdapter.GifViewHolder holder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing or empty media list sends nothing.
                if (item == null || item.mediaList == null || item.mediaList.size() == 0) {
                    return;
                }

                // Rebuilds the third-party result as a LocalGif so it goes through the same
                // sendGif path as local items.
                LocalGif localGif = new LocalGif();
                // Only the first media entry is used; nothing is sent when it has no gif rendition.
                GifThirdParty.Media media = item.mediaList.get(0);
                if (media.gif == null) {
                    return;
                }

                localGif.gifUrl = media.gif.url;
                localGif.preViewUrl = media.gif.preview;
                localGif.gifSize = media.gif.size;
                // The recent list keeps only GIFs with an MP4 and a source address.
                GifThirdParty.ResourceMP4 mp4 = media.mp4 != null ? media.mp4 : media.tinyMp4;
                // The full MP4 is preferred and tinyMp4 is the fallback; with neither, the mp4
                // fields keep their defaults.
                if (mp4 != null) {
                    localGif.mp4Url = mp4.url;
                    localGif.mp4Size = mp4.size;
                }
                localGif.gifSourceUrl = item.itemUrl;

                // These params carry only position and tag, without the from and input keys that
                // the local path adds.
                Analytics.EventParams params = Analytics.newParams();
                params.put("i", String.valueOf(position));
                params.put("tag", tagName);

                GifUtils.sendGif(getContext(), localGif, holder, params);
            }
        }).start();


    }

    @Override
    protected String getKAELayout() {
        return "keyboard_gif";
    }

    /**
     * Builds one GifContainerView per tag, with the tags coming from the list set in
     * reloadContent.
     */
    public class GifTagAdapter extends ViewPagerAdapter<GifTag> {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GifTag tag = items.get(position);
            GifContainerView gifView = new GifContainerView(GifView.this.context, tag.key, 1, analyticsSource);
            gifView.setListener(GifView.this);
            gifView.setSpanCount(spanCount);
            // Cell side is the view width divided by the column count, e.g. 1080 / 4 = 270; a
            // spanCount of 0 throws ArithmeticException.
            int space = width / spanCount;
            gifView.setSide(space);
            gifView.setTag(Integer.valueOf(position));
            gifView.setColor(currentPosition);
            // Only the current page gets onShow here; neighbouring pages that the pager builds
            // ahead do not.
            if (position == currentPage) {
                gifView.onShow();
            }

            container.addView(gifView);

            // The swipe layout is bound only to the current page's RecyclerView, and only when the
            // emoji container exists.
            if (KeyboardUiHelper.getEmojiContainer() != null) {
                SwipeLayout swipeView = KeyboardUiHelper.getEmojiContainer().getSwipeView();
                if (swipeView != null && position == currentPage) {
                    swipeView.bindRecyclerView(gifView.getRecyclerView(), false);
                }
            }
            return gifView;
        }

    }
}
