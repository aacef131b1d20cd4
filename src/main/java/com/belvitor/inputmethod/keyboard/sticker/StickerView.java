package com.belvitor.inputmethod.keyboard.sticker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.inputmethod.latin.LatinIME;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.keyboard.OnlineView;
import com.belvitor.inputmethod.keyboard.gif.GifUtils;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.model.app.Sticker;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.widget.SwipeLayout;
import com.belvitor.widget.viewpagerindicator.IndicatorAdapter;
import com.belvitor.widget.viewpagerindicator.IndicatorItem;
import com.belvitor.widget.viewpagerindicator.StickerIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker panel: one indicator tab and one pager page per installed sticker pack. A tapped
 * sticker is shared to the app being typed in.
 */
public class StickerView extends OnlineView<StickerView.StickerItem> implements StickerAdapter.OnStickerClickListener<String> {
    private static final String SOURCE = "sticker_cg";
    private static final int SPAN_COUNT = 4;

    private final List<StickerPack> packs = new ArrayList<>();
    private LoadPacksTask loadTask;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IndicatorAdapter createIndicatorAdapter() {
        return new StickerIndicatorAdapter();
    }

    @Override
    protected ViewPagerAdapter<StickerItem> createViewPagerAdapter() {
        return new StickerPagerAdapter();
    }

    @Override
    protected void initContent() {
        WindThemeHelper.applyWindStripBackground(findViewById(R.id.indicator));
    }

    @Override
    protected String getKAELayout() {
        return "keyboard_sticker";
    }

    @Override
    protected void reloadContent() {
        cancelLoading();
        showLoading();
        loadTask = new LoadPacksTask(getContext().getApplicationContext());
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void onPacksLoaded(List<StickerPack> loaded) {
        loadTask = null;
        if (loaded.isEmpty()) {
            showError();
            return;
        }
        showContent();
        packs.clear();
        packs.addAll(loaded);
        List<StickerItem> items = new ArrayList<>();
        for (StickerPack pack : loaded) {
            items.add((StickerItem) pack.item);
        }
        ((StickerIndicatorAdapter) getIndicatorAdapter()).setStickers(items, null);
        getViewPagerAdapter().setItems(items);
        endTime = SystemClock.elapsedRealtime();

        if (currentPage == -1) {
            return;
        }
        if (currentPage >= items.size()) {
            currentPage = 0;
        }
        getIndicator().setCurrentItem(currentPage);
    }

    @Override
    public boolean onIndicatorItemClick(IndicatorItem item, int position, boolean fromUser) {
        if (!(item instanceof StickerItem)) {
            return false;
        }
        if (fromUser) {
            Analytics.EventParams params = Analytics.newParams();
            params.put("i", String.valueOf(position));
            params.put("tag", ((StickerItem) item).name);
            EventBridge.sendEventFull(getContext(), "keyboard_sticker", "category", "item", params);
        }
        pager.setCurrentItem(position);
        return true;
    }

    /**
     * A URL is downloaded and shared; anything else is a local file (a missing file is ignored).
     */
    @Override
    public void onStickerSelected(String packageName, StickerPack pack, String sticker, int position) {
        Analytics.EventParams params = Analytics.newParams();
        params.put("from", SOURCE);
        params.put("input", packageName);
        params.put("i", String.valueOf(position));
        EventBridge.sendEventFull(getContext(), "keyboard_sticker", "send", "item", params);

        if (sticker.startsWith("http://") || sticker.startsWith("https://")) {
            GifUtils.shareCachedImage(getContext(), sticker);
            return;
        }
        String targetApp = "";
        if (LatinIME.getInstance().getCurrentInputEditorInfo() != null) {
            targetApp = LatinIME.getInstance().getCurrentInputEditorInfo().packageName;
        }
        GifUtils.sharelocalMedia(getContext(), sticker, targetApp, null, null);
    }

    /**
     * Builds a pack per installed sticker app; its first sticker doubles as the tab icon.
     */
    private class LoadPacksTask extends AsyncTask<Void, Void, List<StickerPack>> {
        private final Context appContext;

        LoadPacksTask(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        protected List<StickerPack> doInBackground(Void... voids) {
            List<StickerPack> packs = new ArrayList<>();
            PackageManager pm = appContext.getPackageManager();
            for (Sticker sticker : StickerManager.getInstance().getStickers()) {
                List<String> stickers = StickerManager.getInstance().loadStickers(appContext, sticker.stickerKey, 5, null);
                if (stickers == null || stickers.isEmpty()) {
                    continue;
                }
                String label;
                try {
                    ApplicationInfo info = pm.getApplicationInfo(sticker.stickerKey, 0);
                    label = pm.getApplicationLabel(info).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                StickerItem item = new StickerItem();
                item.name = label;
                item.description = label;
                item.iconName = stickers.get(0);
                item.packageName = sticker.stickerKey;
                item.type = 2;
                item.subtype = 5;
                item.index = packs.size();

                StickerPack pack = new StickerPack();
                pack.name = label;
                pack.item = item;
                pack.type = 5;
                pack.packageName = sticker.stickerKey;
                packs.add(pack);
            }
            return packs;
        }

        @Override
        protected void onPostExecute(List<StickerPack> packs) {
            onPacksLoaded(packs);
        }
    }

    public class StickerPagerAdapter extends ViewPagerAdapter<StickerItem> {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PackageStickerPanelView page = new PackageStickerPanelView(StickerView.this.context, packs.get(position), SOURCE);
            page.setListener(StickerView.this);
            page.setSpanCount(SPAN_COUNT);
            page.setSide(width / SPAN_COUNT);
            page.setTag(Integer.valueOf(position));
            page.setColor(currentPosition);
            if (position == currentPage) {
                page.onShow();
            }
            container.addView(page);

            if (KeyboardUiHelper.getEmojiContainer() != null) {
                SwipeLayout swipeView = KeyboardUiHelper.getEmojiContainer().getSwipeView();
                if (swipeView != null && position == currentPage) {
                    swipeView.bindRecyclerView(page.getRecyclerView(), false);
                }
            }
            return page;
        }
    }

    /**
     * A sticker pack. item is the pack's StickerItem (or a SupportAppItem for packs of a
     * supported app); type 5 marks an installed sticker app, other types a folder at path.
     */
    public static class StickerPack {
        public String name;
        public Object item;
        public int type;
        public String packageName;
        public String path;
    }

    /**
     * The indicator entry of a pack. type 2 with subtype 5 takes its icon from the drawable
     * iconName of packageName; otherwise iconName is an image URL. textOnly tabs show the name.
     */
    public static class StickerItem extends IndicatorItem {
        public String name;
        public String description;
        public String iconName;
        public String packageName;
        public int subtype;
        public int type;
        public boolean textOnly;
    }
}
