/*
 * Feeds a load-more RecyclerView with layout entries, each drawn by a holder class chosen from the
 * entry's numeric type. Binding attaches listeners that pass clicks, together with the adapter and
 * position, to the listener given to setItemListener; it also counts impressions of single-item
 * cards depending on the section name, and records slider views through weak references so the
 * host can pause or resume every slider together. DefaultLayoutItemClickListener is the stock
 * handler: it turns an item's or entry's URI into an Intent, either an in-app screen for "app"
 * URIs or a resolved or plain view intent otherwise, logs events, and starts the activity with one
 * retry.
 */
package com.belvitor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.config.FeatureFlags;
import com.daimajia.slider.library.SliderLayout;
import com.nordara.feature.FeatureManager;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.manager.RequestLogger;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Item;
import com.belvitor.ui.CategoryThemesActivity;
import com.belvitor.ui.EmojiDetailActivity;
import com.belvitor.ui.EventCounter;
import com.belvitor.ui.ThemeDetailActivity;
import com.belvitor.ui.WebPageActivity;
import com.belvitor.ui.adapter.holder.BannerHolder;
import com.belvitor.ui.adapter.holder.BaseItemHolder;
import com.belvitor.ui.adapter.holder.ColorListHolder;
import com.belvitor.ui.adapter.holder.DoubleItemHolder;
import com.belvitor.ui.adapter.holder.LinearItemHolder;
import com.belvitor.ui.adapter.holder.ListHolder;
import com.belvitor.ui.adapter.holder.SingleHolder;
import com.belvitor.ui.adapter.holder.SliderHolder;
import com.belvitor.ui.adapter.holder.TitleHolder;
import com.belvitor.util.AppInstallUtils;
import com.belvitor.util.DeviceUtils;
import com.belvitor.util.ErrorLogger;
import com.belvitor.widget.AutoMoreRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LayoutItemAdapter extends AutoMoreRecyclerView.LoadMoreAdapter<RecyclerView.ViewHolder> {
    /**
     * Decides which impressions are counted in bindItemViewHolder.
     */
    private String sectionName;
    /**
     * setEntries refills this list in place, and getEntries returns this same list, not a copy.
     */
    private List<LayoutItemEntry> entries;
    /**
     * Sliders registered during binding, held weakly so a discarded view can still be collected;
     * cleared references are pruned in onViewRecycled and stopAllSliders.
     */
    private List<WeakReference<SliderLayout>> sliderLayouts;
    private final Object lock = new Object();
    private LayoutItemClickListener itemListener;

    public LayoutItemAdapter(Context context, String sectionName) {
        this.sectionName = sectionName;
        entries = new ArrayList<LayoutItemEntry>();
        sliderLayouts = new ArrayList<WeakReference<SliderLayout>>();
    }

    /**
     * A null argument leaves the list empty; observers are notified while the lock is held.
     */
    public void setEntries(List<LayoutItemEntry> entries) {
        synchronized (lock) {
            this.entries.clear();
            if (entries != null) {
                this.entries.addAll(entries);
            }
            notifyDataSetChanged();
        }
    }

    public List<LayoutItemEntry> getEntries() {
        return entries;
    }

    public void setItemListener(LayoutItemClickListener listener) {
        this.itemListener = listener;
    }

    /**
     * Types 3, 9 and 11 count as cards; a position outside the entries throws
     * IndexOutOfBoundsException from the list.
     */
    public boolean isCardType(int position) {
        LayoutItemEntry entry = entries.get(position);
        int type = entry.getType();
        return type == 3 || type == 9 || type == 11;
    }

    /**
     * View types 4 and 18 both build a SingleHolder with aspect ratio 1.62 and return at once; a
     * type not listed here leaves v null.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup p, int viewType) {
        RecyclerView.ViewHolder v = null;
        switch (viewType) {
            case 1:
                v = SliderHolder.create(inflater, p, viewType);
                break;
            case 2:
                v = TitleHolder.create(inflater, p, viewType);
                break;
            case 3:
                v = SingleHolder.create(inflater, p, viewType);
                break;
            case 4:
                SingleHolder holder = SingleHolder.create(inflater, p, viewType);
                holder.setRatio(1.62f);
                return holder;
            case 5:
                v = LinearItemHolder.create(inflater, p, viewType);
                break;
            case 6:
                v = DoubleItemHolder.create(inflater, p, viewType);
                break;
            case 7:
                v = ListHolder.create(inflater, p, viewType);
                break;
            case 10:
                v = BannerHolder.create(inflater, p, viewType);
                break;
            case 17:
                v = ColorListHolder.create(inflater, p, viewType);
                break;
            case 18:
                holder = SingleHolder.create(inflater, p, viewType);
                holder.setRatio(1.62f);
                return holder;
        }
        return v;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Returns early for a null holder or for a position at or beyond the entry count.
        if (holder == null || position >= entries.size()) {
            return;
        }

        final LayoutItemEntry entry = entries.get(position);
        // Listeners are set again on every bind and capture this position, so callbacks report the
        // position the holder was last bound at.
        if (holder instanceof BaseItemHolder) {
            ((BaseItemHolder) holder).bind(entry);
            ((BaseItemHolder) holder).setListener(new BaseItemHolder.ItemClickListener() {
                @Override
                public void onItemClick(View v, LayoutItemEntry entry, Item item, String tag) {
                    if (itemListener != null) {
                        itemListener.onItemClickWithTag(LayoutItemAdapter.this, v, entry, item, tag, position);
                    }
                }

                @Override
                public void onItemClick(View v, LayoutItemEntry entry) {
                    if (itemListener != null) {
                        itemListener.onEntryClick(LayoutItemAdapter.this, v, entry, position);
                    }
                }
            });
        }
        // Registers the slider for startAllSliders and stopAllSliders; it cycles only while
        // TalkBack is off and is stopped otherwise.
        if (holder instanceof SliderHolder) {
            SliderHolder sliderHolder = (SliderHolder) holder;
            sliderLayouts.add(new WeakReference<SliderLayout>(sliderHolder.sliderLayout));
            if (!AccessibilityAnnouncer.isTalkBackOn()) {
                sliderHolder.startSlider();
            } else {
                sliderHolder.stopSlider();
            }
        }
        if (holder instanceof SliderHolder) {
            ((SliderHolder) holder).setListener(new SliderHolder.SlideClickListener() {
                @Override
                public void onSlideClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider, LayoutItemEntry entry, Item item, int index) {
                    if (itemListener != null) {
                        itemListener.onSliderItemClick(LayoutItemAdapter.this, slider, entry, item, index);
                    }
                }
            });
        }

        if (holder instanceof SingleHolder) {
            if (entry != null) {
                Item item = entry.getItems().get(0);
                if (item != null) {
                    if ("theme_online".equals(sectionName)) {
                        EventCounter.countEvent(item.key, 1);
                    } else if ("home".equals(sectionName)) {
                        Uri uri = item.uri();
                        if (uri != null) {
                            List<String> paths = uri.getPathSegments();
                            if (paths != null && !paths.isEmpty()) {
                                if (paths.get(0).equalsIgnoreCase("themes")) {
                                    EventCounter.countEvent(item.key, 5);
                                } else if (paths.get(0).equalsIgnoreCase("emojis")) {
                                    EventCounter.countEvent(item.key, 6);
                                } else if (paths.get(0).equalsIgnoreCase("sounds")) {
                                    EventCounter.countEvent(item.key, 7);
                                }
                            }
                        }
                    }
                }
            }

            ((SingleHolder) holder).setListener(new SingleHolder.ItemActionListener() {
                @Override
                public void onItemAction(View v, Item items) {
                    if (itemListener != null) {
                        itemListener.onItemClick(LayoutItemAdapter.this, v, entry, items, position);
                    }
                }
            });
        }
        if (holder instanceof LinearItemHolder) {
            ((LinearItemHolder) holder).setListener(new LinearItemHolder.Listener() {

            });
        }
    }

    @Override
    public int getDataCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public int getItemType(int position) {
        return entries.get(position).getType();
    }

    /**
     * Scanning from the end, removes the first reference that is cleared or points at this
     * holder's slider, stops after that single removal, then restarts the holder's slider.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof SliderHolder) {
            WeakReference<SliderLayout> ref;
            for (int i = sliderLayouts.size() - 1; i >= 0; i--) {
                ref = sliderLayouts.get(i);
                if (ref != null) {
                    SliderLayout layout = ref.get();
                    if (layout == null
                            || layout.equals(((SliderHolder) holder).sliderLayout)) {
                        sliderLayouts.remove(i);
                        break;
                    }
                }
            }
            ((SliderHolder) holder).restartSlider();
        }
        super.onViewRecycled(holder);
    }

    /**
     * Walks backwards so that removing a cleared reference does not shift the next unvisited
     * element; live sliders are stopped.
     */
    public void stopAllSliders() {
        if (sliderLayouts != null) {
            WeakReference<SliderLayout> ref;
            for (int i = sliderLayouts.size() - 1; i >= 0; i--) {
                ref = sliderLayouts.get(i);
                if (ref != null) {
                    if (ref.get() == null) {
                        sliderLayouts.remove(i);
                    } else {
                        stopSlider(ref.get());
                    }
                }
            }
        }
    }

    /**
     * Removes nothing, so a forward loop is enough; cleared references are skipped.
     */
    public void startAllSliders() {
        if (sliderLayouts != null) {
            for (WeakReference<SliderLayout> ref : sliderLayouts) {
                if (ref != null && ref.get() != null) {
                    startSlider(ref.get());
                }
            }
        }
    }

    /**
     * Neither helper does anything while TalkBack is on.
     */
    private void startSlider(SliderLayout layout) {
        if (!AccessibilityAnnouncer.isTalkBackOn()) {
            layout.startAutoCycle();
        }
    }

    private void stopSlider(SliderLayout layout) {
        if (!AccessibilityAnnouncer.isTalkBackOn()) {
            layout.stopAutoCycle();
        }
    }

    /**
     * Receives every click forwarded by the holders, together with the adapter and the bound
     * position.
     */
    public interface LayoutItemClickListener {
        void onItemClick(LayoutItemAdapter adapter, View v, LayoutItemEntry entry, Item item, int position);

        void onItemClickWithTag(LayoutItemAdapter adapter, View v, LayoutItemEntry entry, Item item, String tag, int position);

        void onSliderItemClick(LayoutItemAdapter adapter, com.daimajia.slider.library.SliderTypes.BaseSliderView v, LayoutItemEntry entry, Item item, int position);

        void onEntryClick(LayoutItemAdapter adapter, View v, LayoutItemEntry entry, int position);
    }

    /**
     * Stock handler; the section name it gets is passed to detail intents and analytics.
     */
    public static class DefaultLayoutItemClickListener implements LayoutItemClickListener {

        private String sectionName;

        public DefaultLayoutItemClickListener(String section) {
            sectionName = section;
        }

        @Override
        public void onItemClick(LayoutItemAdapter adapter,
                                View v, LayoutItemEntry entry, Item item, int position) {
            Uri uri = item.uri();
            if (uri != null && "app".equals(uri.getScheme())) {
                List<String> paths = uri.getPathSegments();
                if (paths.size() > 1) {
                    if (!paths.get(0).equalsIgnoreCase("categories") && !paths.get(0).equalsIgnoreCase("themes") && !paths.get(0).equalsIgnoreCase("emojis") && !paths.get(0).equalsIgnoreCase("sounds")) {
                        if (paths.get(0).equalsIgnoreCase("resource") && paths.get(1) != null) {
                            if (paths.get(1).equalsIgnoreCase("sticker")) {
                            }
                        }
                    }
                }
            }

            // Reached for every item, whatever the URI checks above find.
            handleInstallApp(v, item);
        }

        /**
         * Acts only for items with a package name: if the setup wizard's second step is due, it is
         * shown instead; otherwise a wishlist event is logged with an empty bundle and flags 2,
         * and the app is downloaded from downloadUrl with source "OemDirectDownload".
         */
        private void handleInstallApp(View v, Item item) {
            if (!TextUtils.isEmpty(item.pkgName)) {
                if (SetupWizardManager.getInstance().shouldShowStepTwo(v.getContext())) {
                    SetupWizardManager.getInstance().showStepTwo(v.getContext());
                    return;
                }
                Bundle parameters = new Bundle();
                RequestLogger.getInstance().logEventWithBundleAndFlags("fb_mobile_add_to_wishlist", parameters, 2);
                AppInstallUtils.downloadApp(v.getContext(), item.downloadUrl, "OemDirectDownload");
            }
        }

        @Override
        public void onSliderItemClick(LayoutItemAdapter adapter,
                                      com.daimajia.slider.library.SliderTypes.BaseSliderView v, LayoutItemEntry entry, Item item, int position) {
            openItem(v.getContext(), entry, item, "slider", position);
        }

        @Override
        public void onItemClickWithTag(LayoutItemAdapter adapter,
                                       View v, LayoutItemEntry entry, Item item, String tag, int position) {
            // Whatever this check finds, the click always goes on to openItem with the holder's
            // tag.
            if (entry.getType() == 18) {
                if (adapter.getEntries() != null && adapter.getEntries().get(0) != null && adapter.getEntries().get(0).getItems() != null) {
                    adapter.getEntries().get(0).getItems().size();
                }
            }
            openItem(v.getContext(), entry, item, tag, position);
        }

        /**
         * Returns without action when the URI or its scheme is missing. For "app" URIs, the first
         * path segment, ignoring case, picks the screen: categories, themes, emojis or activity,
         * and any other segment opens nothing.
         */
        private void openItem(Context context, LayoutItemEntry entry, Item item,
                              String tag, int position) {
            Uri uri = item.uri();
            if (uri == null) {
                return;
            }
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return;
            }

            Intent intent;
            if (scheme.equals("app")) {
                List<String> paths = uri.getPathSegments();
                if (paths.size() == 0) {
                    return;
                }
                if (paths.get(0).equalsIgnoreCase("categories")) {
                    // Entries of type 18 use the newIntentWithFrom variant, which also passes the
                    // entry type; items always pass origin 2, while onEntryClick passes 1.
                    if (entry.getType() == 18) {
                        intent = CategoryThemesActivity.newIntentWithFrom(context, item.key, item.name, 2, entry.getType());
                    } else {
                        intent = CategoryThemesActivity.newIntent(context, item.key, item.name, 2);
                    }
                } else if (paths.get(0).equalsIgnoreCase("themes")) {
                    // Direct install needs both the build flag and the remote value
                    // "download_theme_directly" equal to "1" (default "0"); intent stays null, so
                    // no screen opens even when downloadUrl is empty.
                    if (FeatureFlags.allowDirectThemeDownload && "1".equals(
                            FeatureManager.getInstance().getString("download_theme_directly", "0"))) {
                        if (!TextUtils.isEmpty(item.downloadUrl)) {
                            AppInstallUtils.installDirectly(context, item.downloadUrl, "Direct1");
                        }
                        intent = null;
                    } else {
                        reportCardClick(context, tag, item.key, position, paths.get(0));
                        intent = ThemeDetailActivity.createItemIntentWithText(context, item, sectionName, entry != null ? entry.getTitle() : null, position, tag);
                    }
                } else if (paths.get(0).equalsIgnoreCase("emojis")) {
                    reportCardClick(context, tag, item.key, position, paths.get(0));
                    intent = EmojiDetailActivity.createItemIntent(context, item, sectionName);
                } else if (paths.get(0).equalsIgnoreCase("activity")) {
                    // The web page gets the download URL after DeviceUtils.buildStatUrl has
                    // processed it with "oem", the item name as title, and "banner" as its source.
                    intent = WebPageActivity.newIntent(context,
                            DeviceUtils.buildStatUrl(item.downloadUrl, "oem"),
                            item.name,
                            "banner");
                } else {
                    intent = null;
                }
            } else {
                // For other schemes, a pending setup step takes precedence; then url, downloadUrl
                // and pkgName are tried in turn through resolveIntent, falling back to ACTION_VIEW
                // on the item URI.
                if (SetupWizardManager.getInstance().shouldShowStepTwo(context)) {
                    SetupWizardManager.getInstance().showStepTwo(context);
                    return;
                }
                intent = AppInstallUtils.resolveIntent(item.url);
                String type = "web";
                if (intent == null && !TextUtils.isEmpty(item.downloadUrl)) {
                    intent = AppInstallUtils.resolveIntent(item.downloadUrl);
                }
                if (intent == null && !TextUtils.isEmpty(item.pkgName)) {
                    intent = AppInstallUtils.resolveIntent(item.pkgName);
                }
                if (intent == null) {
                    intent
                            = new Intent(Intent.ACTION_VIEW, uri);
                    type = "web";
                }
                // Logs the content type and the item key as a wishlist event with flags 2.
                Bundle parameters = new Bundle();
                String type1 = TextUtils.isEmpty(type) ? "Unknown" : type;
                parameters.putString("fb_content_type", type1);
                parameters.putString("fb_content_id", item.key);
                RequestLogger.getInstance().logEventWithBundleAndFlags("fb_mobile_add_to_wishlist", parameters, 2);
            }
            if (intent == null) {
                return;
            }
            // If starting fails, the same intent is retried with its action cleared; only a second
            // failure is logged.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                intent.setAction(null);
                try {
                    context.startActivity(intent);
                } catch (Exception e2) {
                    ErrorLogger.logException(e2);
                }
            }
        }

        /**
         * Reports only for tag "card": the item key as n and the index as i, plus the first path
         * segment as tag in section "home". For example, home, index 3 sends n=key, i="3",
         * tag="themes".
         */
        private void reportCardClick(Context context, String tag, String itemName, int itemIndex, String path) {
            if (!"card".equals(tag)) {
                return;
            }
            Analytics.EventParams params = Analytics.newParams();
            params.put("n", itemName);
            params.put("i", String.valueOf(itemIndex));
            if ("home".equals(sectionName)) {
                params.put("tag", path);
            }

            EventBridge.endEventFull(context, sectionName, "click", "item", params);
        }

        /**
         * Uses the entry's own URL rather than an item: for "app" URIs only categories opens a
         * screen; other schemes resolve the URL or fall back to ACTION_VIEW.
         */
        @Override
        public void onEntryClick(LayoutItemAdapter adapter, View v, LayoutItemEntry entry, int position) {
            String urlString = entry.getUrl();
            if (TextUtils.isEmpty(urlString)) {
                return;
            }
            final Context context = v.getContext();
            Uri uri = Uri.parse(urlString);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return;
            }
            Intent intent = null;
            if (scheme.equals("app")) {
                List<String> paths = uri.getPathSegments();
                if (paths.size() == 0) {
                    return;
                }
                if (paths.get(0).equalsIgnoreCase("categories")) {
                    intent = CategoryThemesActivity.newIntent(context,
                            entry.getKey(),
                            entry.getTitle(), 1);
                }
            } else {
                if (SetupWizardManager.getInstance().shouldShowStepTwo(v.getContext())) {
                    SetupWizardManager.getInstance().showStepTwo(v.getContext());
                    return;
                }
                intent = AppInstallUtils.resolveIntent(urlString);
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
            }

            if (intent == null) {
                return;
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                intent.setAction(null);
                try {
                    context.startActivity(intent);
                } catch (Exception e2) {
                    ErrorLogger.logException(e2);
                }
            }
        }
    }

}
