/*
 * Shows a paged grid of text emoticons inside the keyboard, with one page per entry in the static
 * categories list. A tab strip stays in step with the pager, and the first page holds the most
 * recently used emoticons. Each onShow loads the category arrays on first use, reads the recent
 * list back from preferences, and rebuilds the pager and tab adapters at currentPage. Tapping a
 * cell passes from EmoticonViewHolder through the grid adapter's listener to onItemSelected, which
 * posts typing events, moves the emoticon to the head of the recent deque and refreshes page 0.
 * onHide writes the deque back to preferences, so recent entries persist between shows.
 */
package com.belvitor.inputmethod.keyboard.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.analytics.Analytics;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.custom.CustomKeyboardTheme;
import com.belvitor.manager.RequestLogger;
import com.belvitor.util.ViewUtils;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.widget.ProgressWheel;
import com.belvitor.widget.SwipeLayout;
import com.belvitor.widget.rtlviewpager.RtlViewPager;
import com.belvitor.widget.viewpagerindicator.IndicatorAdapter;
import com.belvitor.widget.viewpagerindicator.IndicatorItem;
import com.belvitor.widget.viewpagerindicator.RecyclerViewIndicator;
import com.belvitor.widget.viewpagerindicator.TabIndicatorAdapter;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmoticonView extends FunBaseView implements ViewPager.OnPageChangeListener, ToolbarItemListener, RecyclerViewIndicator.SelectListener {
    /**
     * Category order fixes page order. Index 0 is the recent page, whose content is swapped at
     * runtime, and the later indices are fixed resource arrays. The pager count, the tab list and
     * categoryEmoticons all index into this list by the same position.
     */
    public static final List<EmoticonCategory> categories = new ArrayList<>();

    static {

        // The recent entry also names a resource array, but loadRecentEmoticons replaces its
        // loaded contents with the saved list. Its label "recent" is what TabAdapter checks to
        // draw an icon instead of text.
        categories.add(new EmoticonCategory(R.array.emoticon_recent, "recent"));
        categories.add(new EmoticonCategory(R.array.emoticon_happy, "(^.^)"));
        categories.add(new EmoticonCategory(R.array.emoticon_sad, "(ToT)"));
        categories.add(new EmoticonCategory(R.array.emoticon_face, "ಠಠ"));
        categories.add(new EmoticonCategory(R.array.emoticon_animal, "(｡･ω･｡)"));
        categories.add(new EmoticonCategory(R.array.emoticon_action, "┗(＾0＾)┓"));
        categories.add(new EmoticonCategory(R.array.emoticon_kissing, "( ˘ ³˘)❤"));
        categories.add(new EmoticonCategory(R.array.emoticon_winking, "(o‿∩)"));
    }

    /**
     * Holds the most recent emoticon first and is capped at 20 by addRecentEmoticon. Page 0
     * displays this deque, not categoryEmoticons.get(0), and onHide saves it.
     */
    private ArrayDeque<String> recentEmoticons = new ArrayDeque<>();
    protected ErrorView errorView;
    private int tabLabelColor;
    private ProgressWheel progressWheel;
    /**
     * Parallel to categories by index. It is null until the first onShow, so pages must not be
     * instantiated before then.
     */
    private List<List<String>> categoryEmoticons;
    private RecyclerViewIndicator indicator;
    /**
     * Column count for every page grid, chosen in onShow and applied as each page is instantiated.
     */
    private int spanCount;
    private RtlViewPager viewPager;
    private EmoticonPagerAdapter pagerAdapter;
    private TabAdapter tabAdapter;

    public EmoticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts on page 1, the first fixed category, rather than on the recent page.
        currentPage = 1;
    }

    public EmoticonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentPage = 1;
    }

    @Override
    public void setTabLabelColor(int color) {
        // tabAdapter is created in initViews, which runs from onFinishInflate, so this must be
        // called after inflation. The color is also kept in tabLabelColor, which page grids read
        // when they are built.
        tabAdapter.setLineColor(color);
        tabLabelColor = color;
        if (errorView != null) {
            errorView.setColor(color);
        }
    }

    @Override
    public void setIndicatorBgColor(int color) {
        if (indicator != null) {
            indicator.setBackgroundColor(color);
        }
    }

    public void setIconColors(int normal, int selected) {
        // The normal color tints tab labels, tab icons and the delete button. The selected color
        // becomes the highlight background of the chosen tab.
        tabAdapter.setTabColors(normal, selected);
        if (deleteButton != null) {
            deleteButton.setColorFilter(normal, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressWheel = (ProgressWheel) findViewById(R.id.progress_bar);
        viewPager = (RtlViewPager) findViewById(R.id.view_pager);
        indicator = (RecyclerViewIndicator) findViewById(R.id.indicator);

        // The strip background goes on the indicator's parent, not on the indicator itself.
        WindThemeHelper.applyWindStripBackground((View) indicator.getParent());

        // The pager adapter is made here but attached only in setupPager, after the emoticon lists
        // are loaded.
        pagerAdapter = new EmoticonPagerAdapter();
        viewPager.addOnPageChangeListener(this);

        tabAdapter = new TabAdapter();
        errorView = (ErrorView) findViewById(R.id.error);
    }

    @Override
    public void onShow() {
        super.onShow();

        EventBridge.sendEventWithLabel(getContext(), "emoticon", "show", "item");
        RequestLogger.getInstance().logEventWithBundleAndFlags("emoticon_show", (Bundle) null, 2);

        // A portrait or floating keyboard always uses two columns. Otherwise the count scales with
        // getWidthScale; for example, a scale of 1.6 gives round(3.2) = 3 columns.
        if (RuntimeState.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT || FloatingManager.getInstance().isFloatingShown()) {
            spanCount = 2;
        } else {
            spanCount = Math.round(NetworkUtils.getWidthScale(getContext()) * 2.0F);
        }

        // Resource arrays are read only once per view instance, and later shows reuse them.
        if (categoryEmoticons == null) {
            loadCategories();
        }

        if (recentEmoticons.size() == 0) {
            errorView.showEmpty();
            errorView.setVisibility(VISIBLE);
        }

        // Runs on every show so the list saved by an earlier onHide is picked up. setupPager then
        // reattaches the adapter, which rebuilds every page grid with the new spanCount and lists.
        loadRecentEmoticons();
        setupPager();
    }

    private void loadCategories() {
        categoryEmoticons = new ArrayList<>();
        for (EmoticonCategory category : categories) {
            List<String> emoticons = new ArrayList<>();
            // Each array is copied into its own mutable list.
            Collections.addAll(emoticons, getResources().getStringArray(category.arrayResId));
            categoryEmoticons.add(emoticons);
        }
    }

    private void loadRecentEmoticons() {
        String data = PrefUtils.getString(AppContextHolder.getContext(), "emoticon_recent_keys", "");

        List<String> mRecent = null;
        try {
            // The saved value is a JSON list of strings. A parse failure and a null result both
            // fall back to an empty list instead of failing the show.
            mRecent = LoganSquare.parseList(data, String.class);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        if (mRecent == null) {
            mRecent = new ArrayList<>();
        }

        recentEmoticons.clear();
        recentEmoticons.addAll(mRecent);

        // Slot 0 is replaced rather than appended, so categoryEmoticons stays aligned with
        // categories. This relies on loadCategories having already filled the list.
        categoryEmoticons.remove(0);
        categoryEmoticons.add(0, mRecent);
    }

    private void setupPager() {
        // The loading wheel is hidden and the tab strip shown only once the data is ready.
        progressWheel.setVisibility(GONE);
        indicator.setVisibility(VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        tabAdapter.replaceItems(categories);
        indicator.setAdapter(tabAdapter);
        indicator.setListener(this);

        // Tab selection and pager position are both set from currentPage so they start in step.
        // Later changes keep them in step through onPageSelected and onIndicatorItemClick.
        tabAdapter.selectPosition(currentPage);

        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public void onItemSelected(String content) {
        //post events to type the content and give key feedback
        EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_TEXT, content));
        UiEvent.EventParams params = new UiEvent.EventParams(0, 0, true);
        EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_FEEDBACK, params));

        //so we add it to the recent
        addRecentEmoticon(content);
        // When page 0 is off screen, its grid is refreshed now, so it is current when the user
        // returns. The grid is found by the Integer tag set in instantiateItem, and
        // findViewWithTag returns null if that page is not instantiated. While page 0 is showing,
        // its grid keeps its order until the page is rebuilt.
        if (currentPage != 0) {
            EmoticonRecyclerView recyclerView = (EmoticonRecyclerView) viewPager.findViewWithTag(0);
            if (recyclerView != null) {
                ((EmoticonGridAdapter) recyclerView.getAdapter()).setItems(recentEmoticons);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        EventBridge.sendDetailedEvent(
                AppContextHolder.getContext(),
                "keyboard_emoticon",
                "send",
                "item",
                "content",
                content
        );

        // The same send is reported twice: once through EventBridge with the content as a detail,
        // and once through RequestLogger with the content in a bundle.
        Analytics.EventParams analyticsParams = Analytics.newParams();
        analyticsParams.put("content", content);
        RequestLogger.getInstance().logEventWithBundleAndFlags("keyboard_emoticon_send", analyticsParams.toBundle(), 2);

    }

    @Override
    public void onHide() {
        super.onHide();
        // The deque is copied head to tail, so the saved JSON keeps the most-recent-first order
        // that loadRecentEmoticons restores unchanged.
        List<String> recent = new ArrayList<>(recentEmoticons.size());
        for (String emoji : recentEmoticons) {
            recent.add(emoji);
        }
        String data = "";
        // If serialization throws, the error is logged and the initial value of data is what gets
        // stored.
        try {
            data = LoganSquare.serialize(recent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        PrefUtils.putString(AppContextHolder.getContext(), "emoticon_recent_keys", data);

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    private void addRecentEmoticon(String content) {
        // Removing first keeps each emoticon at most once and moves a repeat to the front. For
        // example, with 20 entries a new emoticon makes 21 and the oldest tail entry is dropped,
        // while re-adding an existing one leaves the size at 20.
        recentEmoticons.remove(content);
        recentEmoticons.addFirst(content);
        while (recentEmoticons.size() > 20) {
            recentEmoticons.removeLast();
        }
    }

    @Override
    public boolean onIndicatorItemClick(IndicatorItem item, int position, boolean fromUser) {
        // Only EmoticonCategory items are handled; any other item returns false.
        if (!(item instanceof EmoticonCategory)) return false;

        EmoticonCategory category = (EmoticonCategory) item;

        // Analytics fire only for user taps, carrying the tab position and the category label.
        if (fromUser) {
            Analytics.EventParams params = Analytics.newParams();
            params.put("i", String.valueOf(position));
            params.put("tag", category.label);
            EventBridge.sendEventFull(getContext(), "emoticon", "category", "item", params);
        }

        currentPage = position;
        tabAdapter.selectPosition(currentPage);
        // The pager moves only for user taps. When fromUser is false, only currentPage and the tab
        // selection change.
        if (fromUser) {
            viewPager.setCurrentItem(position);
        }
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step with swipes.
        indicator.setCurrentItem(position);
        currentPage = position;
        if (errorView != null) {
            // The empty notice appears only on the recent page when the deque is empty, and is
            // hidden on any other page if it was visible.
            if (position == 0 && recentEmoticons.size() == 0) {
                errorView.showEmpty();
                errorView.setVisibility(VISIBLE);
            } else if (errorView.getVisibility() == VISIBLE) {
                errorView.setVisibility(GONE);
            }
        }

        if (KeyboardUiHelper.getEmojiContainer() != null) {
            SwipeLayout swipeLayout = KeyboardUiHelper.getEmojiContainer().getSwipeView();
            if (swipeLayout != null) {
                // Each page view carries its position as an Integer tag from instantiateItem. The
                // child whose tag matches currentPage is handed to the swipe layout so it follows
                // the visible grid. Only pages the pager has currently instantiated are children,
                // so the loop checks just those.
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    View view = viewPager.getChildAt(i);
                    if ((int) view.getTag() == currentPage) {
                        swipeLayout.bindRecyclerView((RecyclerView) view, false);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tab item for one page: arrayResId names the string array of emoticons and label is the tab
     * text. TabAdapter treats the label "recent" specially.
     */
    public static class EmoticonCategory extends TabIndicatorAdapter.TabItem {
        public Integer arrayResId;
        public String label;

        public EmoticonCategory(int arrayResId, String category) {
            this.arrayResId = arrayResId;
            this.label = category;
        }
    }

    /**
     * Each cell is a single TextView inflated from keyboard_item_emoticon, and the text it shows
     * is what gets typed on click.
     */
    public static class EmoticonViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        private int color;
        TextView textView;
        private ToolbarItemListener itemListener;

        public static EmoticonViewHolder create(LayoutInflater inflater, ViewGroup parent, int color) {

            return new EmoticonViewHolder(inflater.inflate(R.layout.keyboard_item_emoticon, parent, false), color);
        }

        public EmoticonViewHolder(View itemView, int color) {
            super(itemView);
            this.color = color;
            textView = (TextView) itemView;
        }

        public void bind(String content) {
            // When the theme type is 3, the text color comes from the current theme, which is cast
            // to CustomKeyboardTheme. Otherwise the color given at creation is used.
            if (ThemeManager.getInstance().getThemeType() == 3) {
                CustomKeyboardTheme theme = (CustomKeyboardTheme) ThemeManager.getInstance().getCurrentTheme();
                textView.setTextColor(theme.getTextColor());
            } else {
                textView.setTextColor(color);
            }
            textView.setText(content);
            textView.setOnClickListener(this);
        }

        public void setItemListener(ToolbarItemListener itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public void onClick(View v) {
            if (v.equals(textView) && itemListener != null) {
                // The displayed text is sent, not a position, so the value typed is exactly what
                // the cell shows.
                itemListener.onItemSelected(textView.getText().toString());
            }
        }
    }

    /**
     * Keeps its own copy of the list. Color and listener should be set before holders are created
     * or bound, because onCreateViewHolder and onBindViewHolder read them at that moment.
     */
    public static class EmoticonGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Object lock = new Object();
        private List<String> items;
        private int color;
        private ToolbarItemListener itemListener;

        public EmoticonGridAdapter() {
            items = new ArrayList<>();
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setItemListener(ToolbarItemListener itemListener) {
            this.itemListener = itemListener;
        }

        public void setItems(Collection<String> values) {
            // Only the list swap is synchronized; the change notice is sent after the lock is
            // released.
            synchronized (lock) {
                items.clear();
                items.addAll(values);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return EmoticonViewHolder.create(LayoutInflater.from(parent.getContext()), parent, color);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EmoticonViewHolder) {
                EmoticonViewHolder holder1 = (EmoticonViewHolder) holder;
                holder1.bind(getItem(position));
                // The listener is applied on every bind, so recycled holders always report to this
                // adapter's current listener.
                holder1.setItemListener(itemListener);
            }
        }

        public String getItem(int position) {
            // Throws IndexOutOfBoundsException for any position outside 0 to getItemCount() - 1,
            // as List.get does.
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * An inner class, so it can read tabLabelColor and register EmoticonView as the click
     * listener. The color is fixed when the grid is built, so later color changes reach only grids
     * built afterwards.
     */
    class EmoticonRecyclerView extends RecyclerView {
        private final EmoticonGridAdapter gridAdapter;

        public EmoticonRecyclerView(Context context) {
            super(context);
            // Starts with two columns; instantiateItem replaces this with spanCount.
            setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
            gridAdapter = new EmoticonGridAdapter();
            gridAdapter.setColor(tabLabelColor);
            gridAdapter.setItemListener(EmoticonView.this);
            setAdapter(gridAdapter);
        }

        public void setSpanCount(int spanCount) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
            }
        }

        public void setItems(Collection<String> values) {
            gridAdapter.setItems(values);
        }
    }

    class EmoticonPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per category, so the page count follows the static categories list.
            return categories.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmoticonRecyclerView recyclerView = new EmoticonRecyclerView(getContext());
            // The Integer position tag is how onItemSelected and onPageSelected find a page's grid
            // again.
            recyclerView.setTag(position);
            recyclerView.setSpanCount(spanCount);

            // Page 0 shows the live deque; other pages show their loaded category list.
            if (position == 0) {
                recyclerView.setItems(recentEmoticons);
            } else {
                recyclerView.setItems(categoryEmoticons.get(position));
            }

            container.addView(recyclerView);

            if (KeyboardUiHelper.getEmojiContainer() != null) {
                SwipeLayout swipeLayout = KeyboardUiHelper.getEmojiContainer().getSwipeView();
                // The swipe layout is also bound here, so the initially visible page is bound
                // without waiting for onPageSelected.
                if (swipeLayout != null && position == currentPage) {
                    swipeLayout.bindRecyclerView(recyclerView, false);
                }
            }
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged drop and recreate all pages instead of
            // reusing them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Tab strip adapter whose items are the EmoticonCategory list passed to replaceItems.
     * bindSelected and bindUnselected draw the two looks.
     */
    static class TabAdapter extends IndicatorAdapter {
        private int lineColor;
        private int iconColor;
        private int highlightColor;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public IndicatorItem getItem(int position) {
            return getCategory(position);
        }

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }

        public void setTabColors(int iconColor, int highlightColor) {
            this.iconColor = iconColor;
            this.highlightColor = highlightColor;
        }

        @Override
        protected void onItemRemoved(int position) {

        }

        public EmoticonCategory getCategory(int position) {
            // Out-of-range positions give null, and both bind methods then leave the holder
            // untouched.
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return (EmoticonCategory) items.get(position);
        }

        @Override
        public void bindUnselected(IndicatorAdapter.IndicatorViewHolder holder, int position) {
            EmoticonCategory category = getCategory(position);
            if (category == null) return;
            TabViewHolder tabHolder = (TabViewHolder) holder;

            // Unselected tabs hide the underline, dim the label to 40% alpha and clear the
            // backgrounds. The recent tab shows its icon in place of text.
            tabHolder.lineView.setVisibility(View.GONE);

            bindLabel(tabHolder, category);

            tabHolder.labelView.setAlpha(0.4f);
            tabHolder.backgroundView.setBackgroundColor(Color.TRANSPARENT);

            if ("recent".equals(category.label)) {
                tabHolder.backgroundView.setImageResource(R.drawable.h_emoji_recent_light_normal);
            } else {
                tabHolder.backgroundView.setImageResource(0);
            }

            tabHolder.labelView.setBackgroundColor(ContextCompat.getColor(tabHolder.labelView.getContext(), R.color.transparent));
        }

        @Override
        protected void bindSelected(IndicatorAdapter.IndicatorViewHolder holder, int position) {
            EmoticonCategory category = getCategory(position);
            if (category == null) return;
            TabViewHolder tabHolder = (TabViewHolder) holder;
            bindLabel(tabHolder, category);

            tabHolder.labelView.setAlpha(1.0f);
            // For the recent tab the highlight goes behind the icon; for other tabs it goes behind
            // the label text.
            if ("recent".equals(category.label)) {
                tabHolder.labelView.setBackgroundColor(Color.TRANSPARENT);
                tabHolder.backgroundView.setBackgroundColor(highlightColor);
                tabHolder.backgroundView.setImageResource(R.drawable.h_emoji_recent_raw_pressed);
            } else {
                tabHolder.backgroundView.setBackgroundColor(Color.TRANSPARENT);
                tabHolder.backgroundView.setImageResource(0);
                tabHolder.labelView.setBackgroundColor(highlightColor);
            }

            // The underline stays hidden even when selected, but it is still colored with the
            // accent resolved from lineColor.
            tabHolder.lineView.setVisibility(View.GONE);
            int color = WindThemeHelper.resolveAccentColor(lineColor);

            tabHolder.lineView.setBackgroundColor(color);
        }

        private void bindLabel(TabViewHolder holder, EmoticonCategory category) {
            // With an empty label, the text and tint colors are not applied either.
            if (category == null || TextUtils.isEmpty(category.label)) {
                return;
            }
            // The recent tab gets empty text because the icon in backgroundView stands in for it.
            // Other tabs color their underline with the raw lineColor here, which bindSelected
            // then overwrites with the resolved accent.
            if ("recent".equals(category.label)) {
                holder.labelView.setText("");
            } else {
                holder.labelView.setText(category.label);
                holder.lineView.setBackgroundColor(lineColor);
            }

            holder.labelView.setTextColor(iconColor);
            // The tint is multiplied onto the icon image, so icon and label share iconColor.
            holder.backgroundView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        }


        public IndicatorAdapter.IndicatorViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyboard_indicator_layout, parent, false);
            ViewUtils.applyLayoutDirection(view);
            return new TabViewHolder(view);
        }
    }

    static class TabViewHolder extends IndicatorAdapter.IndicatorViewHolder {
        TextView labelView;
        ImageView backgroundView;
        View lineView;

        public TabViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.indicator);
            backgroundView = (ImageView) itemView.findViewById(R.id.indicator_bg);
            lineView = itemView.findViewById(R.id.indicator_line);

            // The label is stretched to the full tab height with no vertical margins, so its
            // highlight background fills the tab. The cast requires the label's layout params to
            // be FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) labelView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            labelView.setLayoutParams(layoutParams);
        }
    }
}
