/*
 * Hosts the emoji panel: a category pager and a tab strip kept in step, both filled from the
 * EmojiPalette service. onShow reads settings, sizes cells and calls refreshCategories. That
 * either shows the loading view and schedules a palette load that calls back onLoaded, or fills
 * the pager and tabs. Tab clicks and swipes both move currentPage; categoriesChanging marks that
 * setRecentEmojis has swapped in a single list, which the next tab click replaces with the full
 * set. onHide detaches adapters, stops listening for loads and reports the visit's time and swipe
 * count.
 */
package com.belvitor.inputmethod.keyboard.emoji;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.UpdateUtils;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingState;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.KeyboardActionListener;
import com.belvitor.inputmethod.keyboard.listener.KeyPressListener;
import com.belvitor.inputmethod.keyboard.panel.EmojiPalette;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.views.FunBaseView;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.manager.RequestLogger;
import com.belvitor.ui.adapter.KeyAdapter;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.widget.SwipeLayout;
import com.belvitor.widget.rtlviewpager.RtlViewPager;
import com.belvitor.widget.viewpagerindicator.IndicatorItem;
import com.belvitor.widget.viewpagerindicator.RecyclerViewIndicator;
import com.belvitor.widget.viewpagerindicator.TabIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmojiView extends FunBaseView implements ViewPager.OnPageChangeListener, View.OnClickListener,
        EmojiPalette.LoadListener, EmojiPalette.RefreshListener,
        KeyAdapter.OnEmojiClickListener, KeyAdapter.TextViewProvider, RecyclerViewIndicator.SelectListener {
    /**
     * Static, so the last emoji picked in any instance stays readable by other code until the next
     * pick.
     */
    public static String selectedEmoji;

    /**
     * The three tables are parallel: refreshCategories indexes all of them with the same palette
     * offset, so they must keep the same order and the same length of 20.
     */
    private static final int[] categoryPressedIcons = new int[] {
            R.drawable.h_emoji_recent_raw_pressed,
            R.drawable.h_emoji_people_raw_pressed,
            R.drawable.h_emoji_nature_raw_pressed,
            R.drawable.h_emoji_cake_raw_pressed,
            R.drawable.h_emoji_basketball_raw_pressed,
            R.drawable.h_emoji_places_raw_pressed,
            R.drawable.h_emoji_objects_raw_pressed,
            R.drawable.h_emoji_symbols_raw_pressed,
            R.drawable.h_emoji_flag_raw_pressed,
            R.drawable.h_emoji_people_raw_pressed,  // -----------------  people, nature, cake, basketball, places , objects , symbols , flag, people, nature, cake, basketball, places, objects, symbols, flag, emoticon, font
            R.drawable.h_emoji_nature_raw_pressed,
            R.drawable.h_emoji_cake_raw_pressed,
            R.drawable.h_emoji_basketball_raw_pressed,
            R.drawable.h_emoji_places_raw_pressed,
            R.drawable.h_emoji_objects_raw_pressed,
            R.drawable.h_emoji_symbols_raw_pressed,
            R.drawable.h_emoji_flag_raw_pressed,
            R.drawable.h_emoji_emoticon_raw_pressed,
            R.drawable.h_emoji_font_raw_pressed, 0
    };
    /**
     * Normal-state tab icons, read at the same offset as the pressed icons.
     */
    private static final int[] categoryIcons = new int[] {
            R.drawable.h_emoji_recent_light_normal,
            R.drawable.h_emoji_people_light_normal,
            R.drawable.h_emoji_nature_light_normal,
            R.drawable.h_emoji_cake_light_normal,
            R.drawable.h_emoji_basketball_light_normal,
            R.drawable.h_emoji_places_light_normal,
            R.drawable.h_emoji_objects_light_normal,
            R.drawable.h_emoji_symbols_light_normal,
            R.drawable.h_emoji_flag_light_normal,
            R.drawable.h_emoji_people_light_normal,  // -----------------  people, nature, cake, basketball, places , objects , symbols , flag, people, nature, cake, basketball, places, objects, symbols, flag, emoticon, font
            R.drawable.h_emoji_nature_light_normal,
            R.drawable.h_emoji_cake_light_normal,
            R.drawable.h_emoji_basketball_light_normal,
            R.drawable.h_emoji_places_light_normal,
            R.drawable.h_emoji_objects_light_normal,
            R.drawable.h_emoji_symbols_light_normal,
            R.drawable.h_emoji_flag_light_normal,
            R.drawable.h_emoji_emoticon_light_normal,
            R.drawable.h_emoji_font_light_normal, 0
    };

    /**
     * Tab labels, also used in the accessibility announcement made when a tab is clicked.
     */
    private static final int[] categoryLabels = new int[] {
            R.string.emoji_indicator_recent_tb,
            R.string.emoji_indicator_people_tb,
            R.string.emoji_indicator_nature_tb,
            R.string.emoji_indicator_cake_tb,
            R.string.emoji_indicator_basketball_tb,
            R.string.emoji_indicator_places_tb,
            R.string.emoji_indicator_objects_tb,
            R.string.emoji_indicator_symbols_tb,
            R.string.emoji_indicator_flag_tb,
            R.string.emoji_indicator_people_tb,
            R.string.emoji_indicator_nature_tb,
            R.string.emoji_indicator_cake_tb,
            R.string.emoji_indicator_basketball_tb,
            R.string.emoji_indicator_places_tb,
            R.string.emoji_indicator_objects_tb,
            R.string.emoji_indicator_symbols_tb,
            R.string.emoji_indicator_flag_tb,
            R.string.emoji_indicator_emotion_tb,
            R.string.emoji_indicator_font_tb, 0
    };

    private RtlViewPager viewPager;
    private RecyclerViewIndicator indicator;

    private CategoryPagerAdapter pagerAdapter;
    /**
     * Full category lists from the palette; kept so onIndicatorItemClick can restore them after
     * setRecentEmojis has put a single list into the pager.
     */
    private List<List<EmojiKey>> categories;

    private KeyPressListener emojiKeyListener;
    /**
     * Starts as the empty listener, so calls never meet null before setKeyboardActionListener
     * runs.
     */
    protected KeyboardActionListener keyboardListener = KeyboardActionListener.EMPTY_LISTENER;

    private TabIndicatorAdapter indicatorAdapter;

    private View loadingView;
    private View searchContainer;

    private Drawable defaultIcon;

    /**
     * Result of computeKeyWidth; used as a divisor of the keyboard width and passed to every
     * category page.
     */
    private int keyWidth;
    /**
     * keyboardWidth divided by keyWidth with integer division; 1080 and 8 give 135.
     */
    private int cellWidth;
    /**
     * True while the pager shows the single list from setRecentEmojis rather than the palette
     * categories; it blocks slide counting, first-pick timing and the live refresh of the recent
     * page.
     */
    private boolean categoriesChanging;

    /**
     * elapsedRealtime of the last refreshCategories; firstEmojiTime is reset to 0 there, and 0
     * means no pick has been timed since.
     */
    private long openTime;
    private long firstEmojiTime;
    /**
     * Set by onShow and cleared once onHide reports, so the stay-time event goes out once per
     * showing.
     */
    private boolean statsPending;
    private int slideCount;
    private boolean historyEnabled = false;
    private boolean historyAvailable = false;


    private boolean systemFontEnabled = false;

    private int tabLabelColor;

    private final RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();

    public EmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        defaultIcon = AppCompatResources.getDrawable(context, R.drawable.ic_emoji_default);
        defaultIcon = android.support.v4.graphics.drawable.DrawableCompat.wrap(defaultIcon);

        // Bounds are set once from the intrinsic size; EmojiTextView draws the placeholder within
        // them after its own offset.
        defaultIcon.setBounds(0, 0, defaultIcon.getIntrinsicWidth(), defaultIcon.getIntrinsicHeight());

        // One pool is shared by all category pages, so keep plenty of emoji cells in it.
        recycledPool.setMaxRecycledViews(0, 105);

    }

    @Override
    public void setKeyboardActionListener(KeyboardActionListener listener) {
        keyboardListener = listener;
        // Created only once, with the listener passed on the first call; later calls change
        // keyboardListener, but the press listener keeps the one it was built with.
        if (null == emojiKeyListener) {
            emojiKeyListener = new EmojiPressListener(getContext(), this, keyboardListener);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        loadingView = findViewById(R.id.emoji_loading);
        viewPager = (RtlViewPager) findViewById(R.id.view_pager);
        indicator = (RecyclerViewIndicator) findViewById(R.id.indicator);

        // Starts visible; refreshCategories hides it once the palette has loaded.
        loadingView.setVisibility(View.VISIBLE);

        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new CategoryPagerAdapter();

        indicatorAdapter = new TabIndicatorAdapter();
        indicator.setListener(this);

        WindThemeHelper.applyWindStripBackground((View) indicator.getParent());

        categories = new ArrayList<List<EmojiKey>>();

        searchContainer = findViewById(R.id.kb_search_emoji_icon_container);
        searchContainer.setVisibility(View.GONE);
        // Registers for palette refreshes so onRefresh can reset the page; the search entry stays
        // hidden, but its click is still routed to onClick.
        EmojiPalette emojiPalette = (EmojiPalette) SettingsRegistry.getService(KeyboardType.EMOJI);
        emojiPalette.setRefreshListener(this);
        searchContainer.setOnClickListener(this);
    }

    @Override
    public void setTabLabelColor(int tabLabelColor) {
        indicatorAdapter.setLabelColor(tabLabelColor);
        this.tabLabelColor = tabLabelColor;

        // -1 means no tint: the color is still stored and handed to new pages, but the placeholder
        // icon keeps its own color.
        if (tabLabelColor != -1) {
            defaultIcon = android.support.v4.graphics.drawable.DrawableCompat.wrap(defaultIcon);
            android.support.v4.graphics.drawable.DrawableCompat.setTint(defaultIcon, this.tabLabelColor);
        }
    }

    @Override
    public void setIndicatorBgColor(int color) {
        if (indicator != null) {
            indicator.setBackgroundColor(color);
        }
    }

    public void setTabColors(int tabLabelColor, int indicatorColor) {
        indicatorAdapter.setColors(tabLabelColor, indicatorColor);

        if (deleteButton != null) {
            deleteButton.setColorFilter(tabLabelColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        EventBridge.sendEventWithLabel(getContext(), "keyboard_emoji", "show", "item");
        RequestLogger.getInstance().logEventWithBundleAndFlags("keyboard_emoji_show", (Bundle)null, 2);
        // historyEnabled starts false. When the history feature is on, it takes isHistoryEnabled
        // only if history was available, and historyAvailable is then cleared. Only historyEnabled
        // reaches the page adapters.
        historyEnabled = false;
        historyAvailable = NetworkUtils.isHistoryAvailable();
        if (NetworkUtils.isHistoryFeatureOn()) {
            if (historyAvailable)
                historyEnabled = NetworkUtils.isHistoryEnabled();
            historyAvailable = false;
        }


        SettingsService settingsService = (SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS);
        // An exact string comparison, so any other style name leaves system-font rendering off for
        // new pages.
        systemFontEnabled = settingsService.getEmojiStyle().equals("System");

        // Must come before the adapter is set, because instantiateItem reads keyWidth and
        // cellWidth as pages are built.
        keyWidth = computeKeyWidth(getContext());
        cellWidth = keyboardWidth / keyWidth;

        // Pairs with onHide detaching the adapters, so every showing starts with fresh pages.
        viewPager.setAdapter(pagerAdapter);
        indicator.setAdapter(indicatorAdapter);
        refreshCategories();
        // Reset after refreshCategories, which sets openTime itself.
        slideCount = 0;
        statsPending = true;
    }

    private int computeKeyWidth(Context context) {
        // Without a context no resources can be read, so 7 is the fallback.
        if (context == null) {
            return 7;
        }

        int keyWidth;

        if (UpdateUtils.useFixedKeyWidth(context)) {
            keyWidth = context.getResources().getInteger(R.integer.emoji_keyboard_key_width);
        } else {
            if (FloatingState.isFloatingEnabled()) {
                keyWidth = context.getResources().getInteger(R.integer.emoji_keyboard_key_width_float_mode);
            } else {
                // The scaled width is rounded: a resource value of 8 with a scale of 1.2 gives
                // round(9.6) = 10.
                float scaleFactor = NetworkUtils.getKeyScale(context);
                keyWidth = Math.round(context.getResources().getInteger(R.integer.emoji_keyboard_key_width) * scaleFactor);
            }
        }

        return keyWidth;
    }

    @Override
    public void onLoaded() {
        refreshCategories();
    }

    private void refreshCategories() {
        EmojiPalette emojiPalette = (EmojiPalette) SettingsRegistry.getService(KeyboardType.EMOJI);

        // When the palette is not loaded, this view registers as load listener and schedules a
        // load; onLoaded calls this method again and reaches the other branch.
        if(!emojiPalette.isLoaded()) {
            loadingView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);

            emojiPalette.setLoadListener(this);
            emojiPalette.scheduleLoad();
        } else {
            loadingView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            categoriesChanging = false;

            // -1 is what setRecentEmojis leaves; it becomes page 1 so the pager does not open at
            // an invalid position.
            if(currentPage == -1) {
                currentPage = 1;
            }

            // Refilled in place because the pager adapter copies from this list, and
            // onIndicatorItemClick reuses it later.
            categories.clear();
            categories.addAll(emojiPalette.getCategories());

            pagerAdapter.setCategories(categories);

            List<Integer> emojiCounts = emojiPalette.getCategoryCounts();

            List<TabIndicatorAdapter.TabItem> items = new ArrayList<>();
            List<Integer> categoryOffsets = emojiPalette.getCategoryOffsets();
            // headerIndex is the running total of counts before each category, the position of its
            // first emoji; counts 30, 120, 80 give indexes 0, 30, 150.
            for(int i = 0 , headerIndex = 0; i < emojiCounts.size(); i++) {
                TabIndicatorAdapter.TabItem item = new TabIndicatorAdapter.TabItem();
                // categoryOffsets maps each category to a row of the icon and label tables, so a
                // category list that skips rows still gets the matching icons.
                item.labelRes = categoryLabels[categoryOffsets.get(i)];
                item.iconRes = categoryIcons[categoryOffsets.get(i)];
                item.pressedIconRes = categoryPressedIcons[categoryOffsets.get(i)];
                item.count = emojiCounts.get(i);
                item.index = headerIndex;

                headerIndex += emojiCounts.get(i);
                items.add(item);
            }

            indicatorAdapter.setItems(items);
            indicator.setCurrentItem(currentPage);
            viewPager.setCurrentItem(currentPage);
        }

        // Set on both branches, so timing restarts when a load is scheduled and again when it
        // completes.
        openTime = SystemClock.elapsedRealtime();
        firstEmojiTime = 0;
    }

    @Override
    public void onHide() {
        super.onHide();

        EmojiPalette emojiPalette = (EmojiPalette) SettingsRegistry.getService(KeyboardType.EMOJI);
        // Cleared so a load that finishes after hiding does not call onLoaded on a hidden panel.
        emojiPalette.setLoadListener(null);

        // clearCategories does not notify the pager; the adapter is detached right after.
        if(pagerAdapter != null) {
            pagerAdapter.clearCategories();
        }

        if(viewPager != null) {
            viewPager.setAdapter(null);
        }

        if(indicatorAdapter != null) {
            indicatorAdapter.release();
        }

        if(indicator != null) {
            indicator.reset();
            indicator.setAdapter(null);
        }

        // SessionTime is milliseconds since the last refreshCategories, and slide_count counts
        // only swipes, not tab clicks.
        if(statsPending) {
            long currentTime = SystemClock.elapsedRealtime();
            Analytics.EventParams params = Analytics.newParams();
            params.put("SessionTime", String.valueOf(currentTime - openTime));
            params.put("slide_count", String.valueOf(slideCount));
            EventBridge.sendEventFull(context, "keyboard_emoji", "emoji_stay_time", "item", params);
            statsPending = false;
        }
    }

    @Override
    public void onRefresh() {
        // Takes effect on the next refreshCategories, which moves the pager and indicator there.
        currentPage = 1;
    }

    public void setRecentEmojis(List<EmojiKey> list) {
        categoriesChanging = true;

        // A fresh single-item list, so the categories field keeps the full set for restoring.
        List<List<EmojiKey>> categories = new ArrayList<List<EmojiKey>>();
        categories.add(list);
        pagerAdapter.setCategories(categories);

        // -1 is passed to the tab strip as the selected position; refreshCategories later turns it
        // back into page 1.
        currentPage = -1;
        indicatorAdapter.setSelectedPosition(currentPage);
    }

    @Override
    public boolean onIndicatorItemClick(IndicatorItem item, int position, boolean fromUser) {
        // The first tab click after setRecentEmojis restores the full categories before switching.
        if(categoriesChanging) {
            pagerAdapter.setCategories(categories);
            categoriesChanging = false;
        }

        // currentPage is updated before setCurrentItem, so the onPageSelected that follows sees no
        // change and does not count the click as a slide.
        if(fromUser && this.currentPage != position) {
            this.currentPage = position ;
            viewPager.setCurrentItem(position);

            Analytics.EventParams params = Analytics.newParams();
            params.put("type", "click");
            params.put("i", String.valueOf(position));
            EventBridge.sendEventFull(AppContextHolder.getContext(), "keyboard_emoji", "category", "item", params);

            Context context = getContext();
            AccessibilityAnnouncer.announce(context, context.getString(
                    R.string.emoji_indicator_ann_tb, context.getString(((TabIndicatorAdapter.TabItem)item).labelRes)));
        }

        // Returns true whether or not the page changed.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kb_search_emoji_icon_container:
                KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_EMOJI, true);
                EventBridge.sendDetailedEvent(getContext(), "keyboard_emoji", "search", "item", "i", "search_bar");
                break;
            case R.id.voice_button:
                ImeSwitcher.getInstance().switchToShortcutIme(LatinIME.getInstance());
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only real page changes made while the full categories are shown count as slides and move
        // the tab strip.
        if (!categoriesChanging && this.currentPage != position) {
            ++slideCount;
            indicator.setCurrentItem(position);
            Analytics.EventParams params = Analytics.newParams();
            params.put("type", "slide");
            params.put("i", String.valueOf(position));
            EventBridge.sendEventFull(AppContextHolder.getContext(), "keyboard_emoji", "category", "item", params);
        }

        this.currentPage = position;

        if (KeyboardUiHelper.getEmojiContainer() != null) {
            SwipeLayout swipeLayout = KeyboardUiHelper.getEmojiContainer().getSwipeView();

            if (swipeLayout != null) {
                for (int i = 0; i < viewPager.getChildCount(); ++i) {
                    View child = viewPager.getChildAt(i);

                    // Pages are tagged with their position in instantiateItem, so the tag finds
                    // the grid now on screen to hand to the swipe layout.
                    if (((Integer) child.getTag()) == this.currentPage) {
                        swipeLayout.bindRecyclerView((RecyclerView) child, false);
                    }
                }
            }
        }
    }

    @Override
    public boolean onEmojiPicked(EmojiKey key) {
        // Stores the palette's output text for the key, not its label.
        selectedEmoji = EmojiPalette.getOutputText((Key) key);

        // Only the first pick after each refreshCategories is timed, since firstEmojiTime goes
        // back to 0 there.
        if (firstEmojiTime == 0 && !categoriesChanging) {
            firstEmojiTime = SystemClock.elapsedRealtime();
            Analytics.EventParams params = Analytics.newParams();
            params.put("SessionTime", String.valueOf(firstEmojiTime - openTime));
            params.put("n", selectedEmoji);
            EventBridge.sendEventFull(getContext(), "keyboard_emoji", "first_emoji_time", "item", params);
            RequestLogger.getInstance().logEventWithBundleAndFlags("keyboard_emoji_first_emoji_time", params.toBundle(), 2);
        }

        EventBridge.sendEvent(AppContextHolder.getContext(), "core_count_emoji_click", null, false);

        return false;
    }

    @Override
    public EmojiTextView getTextView() {
        // Returns a new view on each call, with the shared default icon as its placeholder until
        // its bitmap is drawn.
        return new EmojiTextView(context).setDrawable(defaultIcon);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private class EmojiPressListener extends KeyPressListener {
        public EmojiPressListener(Context context, View feedbackView, KeyboardActionListener keyboardActionListener) {
            super(context, feedbackView, keyboardActionListener);
        }

        @Override
        public void onKeyPressed(View view, EmojiKey emojiKey) {
            super.onKeyPressed(view, emojiKey);
            // Refresh the recent page (tag 0) when a key is used from another page.
            if(currentPage != 0 && !categoriesChanging) {
                // The autoboxed 0 equals the Integer tag set in instantiateItem; if page 0 is not
                // currently built, no view is found and nothing is refreshed.
                RecyclerView categoryView = (RecyclerView) viewPager.findViewWithTag(0);
                if(categoryView instanceof EmojiCategoryView) {
                    EmojiPalette emojiPalette = (EmojiPalette) SettingsRegistry.getService(KeyboardType.EMOJI);
                    ((EmojiCategoryView) categoryView).setData(emojiPalette.getRecentEmojis());
                }
            }
        }
    }

    private class CategoryPagerAdapter extends PagerAdapter {
        /**
         * This adapter's own copy of the lists, guarded by its lock in setCategories and
         * clearCategories.
         */
        private List<List<EmojiKey>> categoryEmojis = new ArrayList<>();

        public void setCategories(List<List<EmojiKey>> categories) {
            synchronized(this) {
                categoryEmojis.clear();
                categoryEmojis.addAll(categories);
            }

            // Called outside the lock; because getItemPosition returns POSITION_NONE, every live
            // page is dropped and rebuilt.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categoryEmojis.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets keyWidth, the shared press listener, and this view twice, which
            // implements both KeyAdapter.OnEmojiClickListener and TextViewProvider.
            EmojiCategoryView emojiCategoryView = new EmojiCategoryView(getContext(), keyWidth, emojiKeyListener, EmojiView.this, EmojiView.this);
            emojiCategoryView.setTag(Integer.valueOf(position));
            emojiCategoryView.setWidth(cellWidth);

            // All pages take cells from the one pool sized in the constructor.
            emojiCategoryView.setRecycledViewPool(recycledPool);

            ((KeyAdapter) emojiCategoryView.getAdapter()).setSystemFontEnabled(systemFontEnabled);
            ((KeyAdapter) emojiCategoryView.getAdapter()).setHistoryEnabled(historyEnabled);
            ((KeyAdapter) emojiCategoryView.getAdapter()).setTintColor(tabLabelColor);

            // Page 0 shows the palette's current recent list, read fresh each time; while
            // categoriesChanging is set, it shows the list given to setRecentEmojis instead.
            if (position == 0 && !categoriesChanging) {
                EmojiPalette emojiPalette = (EmojiPalette) SettingsRegistry.getService(KeyboardType.EMOJI);
                emojiCategoryView.setData(emojiPalette.getRecentEmojis());
            } else {
                emojiCategoryView.setData(categoryEmojis.get(position));
            }


            ((KeyAdapter) emojiCategoryView.getAdapter()).setOnKeyItemListener(new KeyAdapter.OnKeyItemListener() {
            });

            container.addView(emojiCategoryView);


            if (KeyboardUiHelper.getEmojiContainer() != null) {
                SwipeLayout swipeLayout = KeyboardUiHelper.getEmojiContainer().getSwipeView();

                // Only the page matching currentPage is bound here; onPageSelected binds the
                // others as they come into view.
                if (swipeLayout != null && position == currentPage) {
                    swipeLayout.bindRecyclerView(emojiCategoryView, false);
                }
            }

            return emojiCategoryView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object target) {
            // Releases the page's adapter and detaches it before the view leaves the container.
            if(target instanceof EmojiCategoryView) {
                EmojiCategoryView view = (EmojiCategoryView) target;
                ((KeyAdapter) view.getAdapter()).release();
                view.setAdapter(null);
            }
            container.removeView((View) target);
        }

        public void clearCategories() {
            synchronized (this) {
                categoryEmojis.clear();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
