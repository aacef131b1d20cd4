/*
 * Builds the keyboard's theme board: a tab strip plus a pager with one page per section. The
 * sections are the online themes when online content is allowed, the local themes always, and
 * custom themes behind a feature flag. Swiping pages goes through onPageSelected and tapping tabs
 * goes through onIndicatorItemClick. Both paths update currentPosition and reach switchPage, which
 * hides the old page, shows the new one and gives its list to the SwipeLayout. hide eventually
 * runs notifyPageHidden, which detaches the current page. The next show re-registers the pager
 * listener and re-shows that page. The close button, an outside touch and a completed swipe all go
 * to KeyboardUiHelper.setBoardVisibility.
 */
package com.belvitor.menu.view.theme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.UpdateUtils;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.bezier.AnimationEndListener;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.util.ViewUtils;
import com.belvitor.util.AnimationHelper;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.widget.SwipeLayout;
import com.belvitor.widget.rtlviewpager.RtlViewPager;
import com.belvitor.widget.viewpagerindicator.IndicatorAdapter;
import com.belvitor.widget.viewpagerindicator.IndicatorItem;
import com.belvitor.widget.viewpagerindicator.RecyclerViewIndicator;
import com.belvitor.widget.viewpagerindicator.TabIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThemePanel extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, SwipeLayout.TouchCallback, RecyclerViewIndicator.SelectListener {

    private RecyclerViewIndicator indicator;
    /**
     * Set to -1 when there is no previous page. Only onIndicatorItemClick updates it.
     */
    private int lastPosition = -1;
    /**
     * Index shared by pages and tabTitles for the visible page.
     */
    private int currentPosition = 0;
    /**
     * tabTitles and pages are parallel lists: tab i belongs to page i, so every page must be added
     * together with its tab.
     */
    private List<PanelTab> tabTitles = new ArrayList<>();
    private List<BaseThemeView> pages = new ArrayList<>();
    private RtlViewPager viewPager;
    private TabAdapter indicatorAdapter;
    private ViewGroup themeView;
    private ViewGroup rlContainer;
    private SwipeLayout swipeLayout;
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;
    /**
     * Set by notifyPageHidden. show checks it to re-register the pager listener and re-show the
     * current page.
     */
    private boolean pageHidden;

    public ThemePanel(Context context, ViewGroup parent) {
        super(context);
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The theme is applied to the context before inflation so that the layout resolves its
        // attributes from AppTheme.
        context.setTheme(R.style.AppTheme);
        ViewUtils.prepare(layoutInflater.inflate(R.layout.layout_theme_main, this));
        swipeLayout = (SwipeLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setTouchCallback(this);
        swipeLayout.setEnableHighMode(false);
        themeView = (ViewGroup) findViewById(R.id.main_theme);
        rlContainer = (ViewGroup) findViewById(R.id.rl_bottom);
        int suggestionColor = ThemeManager.getInstance().getColor("colorSuggested", 0);
        ImageView imgClose = (ImageView) findViewById(R.id.close);
        imgClose.setOnClickListener(this);
        imgClose.setColorFilter(suggestionColor, PorterDuff.Mode.MULTIPLY);
        imgClose.setAlpha(0.5f);

        // Suggestion color at 20% alpha.
        findViewById(R.id.divider)
                .setBackgroundColor((suggestionColor & 0x00FFFFFF) | 0x33000000);

        ImageView imgLeft = (ImageView) findViewById(R.id.icon);
        imgLeft.setColorFilter(suggestionColor, PorterDuff.Mode.MULTIPLY);
        imgLeft.setAlpha(0.5f);

        viewPager = (RtlViewPager) findViewById(R.id.view_pager);
        indicator = (RecyclerViewIndicator) findViewById(R.id.indicator);

        // Tab order follows insertion order. Position 0 is the online tab when online content is
        // allowed, and the local tab otherwise.
        if (UpdateUtils.canShowOnlineContent(AppContextHolder.getContext())) {
            tabTitles.add(new PanelTab(R.string.hot_theme));
            pages.add(new ThemeOnlineView(getContext()));
        }

        tabTitles.add(new PanelTab(R.string.keyboard_sticker_downloaded));
        pages.add(new ThemeLocalView(getContext()));


        if (FeatureFlags.CUSTOM_THEMES) {
            tabTitles.add(new PanelTab(R.string.customize));
            pages.add(new ThemeCustomView(getContext()));
        }

        // The listener is added before the adapter is set. switchPage(currentPosition, -1) then
        // shows the first page explicitly, with no earlier page to hide.
        ThemePagerAdapter adapter = new ThemePagerAdapter();
        viewPager.addOnPageChangeListener(this);
        indicatorAdapter = new TabAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);

        indicatorAdapter.setTextColor(suggestionColor);
        indicatorAdapter.replaceItems(tabTitles);
        indicator.setAdapter(indicatorAdapter);
        indicator.setListener(this);
        indicatorAdapter.selectPosition(currentPosition);
        switchPage(currentPosition, -1);

        // While the constructor is still running, the panel is normally unattached, so the params
        // are created at full width and panel height. They are then pinned to the bottom of a
        // RelativeLayout parent.
        LayoutParams relativeParams = (LayoutParams) getLayoutParams();
        int height = NetworkUtils.getPanelHeight(context);
        if (relativeParams == null) {
            relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        } else {
            relativeParams.height = height;
        }
        relativeParams.addRule(ALIGN_PARENT_BOTTOM);
        setLayoutParams(relativeParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            close();
        }
    }

    /**
     * The close button and an outside touch pass true, while a finished swipe close (onClosed)
     * passes false.
     */
    private void close() {
        KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_THEME, true);
    }

    public SwipeLayout getSwipeView() {
        return swipeLayout;
    }

    /**
     * Both animations are created on the first show. The hide animation's end listener is what
     * runs notifyPageHidden for animated hides. After a hide, the pager listener is re-added and
     * the current page is shown again with no previous page to hide.
     */
    public void show(boolean anim) {
        if (showAnim == null) {
            showAnim = AnimationHelper.createMenuShowAnimation(getContext());
            hideAnim = AnimationHelper.createMenuHideAnimation(getContext());
            hideAnim.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    notifyPageHidden();
                }
            });
        }
        swipeLayout.resetToLow();
        if (pageHidden) {
            pageHidden = false;
            viewPager.addOnPageChangeListener(this);
            switchPage(currentPosition, -1);
        }
        startAnimation(showAnim);
    }

    /**
     * An animated hide defers the page notification until the animation ends. An immediate hide
     * drops a HIGH swipe state to LOW and notifies at once.
     */
    public void hide(boolean anim) {
        if (anim) {
            startAnimation(hideAnim);
        } else {
            if (swipeLayout.getState() == SwipeLayout.SwipeState.HIGH) {
                swipeLayout.setTranslationYByState(SwipeLayout.SwipeState.LOW);
            }
            notifyPageHidden();
        }
    }

    /**
     * Removing the listener keeps page changes from reaching switchPage while hidden. Only the
     * current page receives onHide and onDetach, which for the online page cancels its request.
     */
    private void notifyPageHidden() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        pageHidden = true;

        if (currentPosition >= 0 && currentPosition < pages.size()) {
            BaseThemeView themePage = pages.get(currentPosition);
            if (themePage != null) {
                themePage.onHide();
                themePage.onDetach();
            }
        }
    }

    @Override
    public void onClosed() {
        KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_THEME, false);
    }

    @Override
    public void onOutsideTouch() {
        KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_THEME, true);
    }

    public ViewGroup getRLContainer() {
        return rlContainer;
    }

    public ViewGroup getThemeView() {
        return themeView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * switchPage receives lastPosition, which only onIndicatorItemClick updates, so the page
     * hidden is the one that was current before the latest indicator selection.
     */
    @Override
    public void onPageSelected(int position) {
        indicator.setCurrentItem(position);
        currentPosition = position;
        switchPage(position, lastPosition);
    }

    /**
     * An out-of-range lastPosition, such as -1, skips the hide step. newPosition must be a valid
     * index, or pages.get throws. Handing the new page's list to swipeLayout makes swipe handling
     * follow the visible list.
     */
    private void switchPage(int newPosition, int lastPosition) {
        if (lastPosition >= 0 && lastPosition < pages.size()) {
            BaseThemeView theme = pages.get(lastPosition);
            if (theme != null) {
                theme.onHide();
            }
        }
        BaseThemeView themePage = pages.get(newPosition);

        if (themePage != null) {
            swipeLayout.setRecyclerView(themePage.getRecyclerView());
            themePage.onShow();
        }
    }

    @Override
    public boolean onIndicatorItemClick(IndicatorItem item, int position, final boolean byUser) {
        this.lastPosition = currentPosition;
        currentPosition = position;
        indicatorAdapter.selectPosition(currentPosition);
        if (byUser) {
            viewPager.setCurrentItem(position);
        }
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Tab entry whose titleRes holds a string resource id, resolved when the tab is bound.
     */
    public static class PanelTab extends TabIndicatorAdapter.TabItem {
        public Integer titleRes;

        public PanelTab(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    /**
     * textColor stays 0 until setTextColor runs, which initViews does before replaceItems.
     */
    static class TabAdapter extends IndicatorAdapter {
        private int textColor;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabView(parent, viewType);
        }

        @Override
        public IndicatorItem getItem(int position) {
            return getTab(position);
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        /**
         * Returns null for out-of-range positions. The cast requires every item to be a PanelTab.
         */
        public PanelTab getTab(final int position) {
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return (PanelTab) items.get(position);
        }

        /**
         * Unselected tabs show their text at 40% opacity in the base colour, with the underline
         * hidden.
         */
        @Override
        public void bindUnselected(IndicatorViewHolder holder, int position) {
            PanelTab tab = getTab(position);
            if (tab == null) {
                return;
            }
            TabViewHolder viewHolder = (TabViewHolder) holder;
            viewHolder.indicatorLine.setVisibility(View.INVISIBLE);
            bindTab(viewHolder, tab);
            viewHolder.indicatorText.setAlpha(0.4f);
            viewHolder.indicatorText.setTextColor(textColor);
            viewHolder.indicatorText.setBackgroundColor(ContextCompat.getColor(
                    viewHolder.indicatorText.getContext(),
                    R.color.transparent));
        }

        @Override
        protected void onItemRemoved(int position) {
        }

        /**
         * bindTab first applies the base colour, then the accent colour derived from it replaces
         * that colour on both the text and the underline.
         */
        @Override
        protected void bindSelected(IndicatorViewHolder holder, int position) {
            PanelTab tab = getTab(position);
            if (tab == null) {
                return;
            }
            TabViewHolder tabViewHolder = (TabViewHolder) holder;

            bindTab(tabViewHolder, tab);
            tabViewHolder.indicatorText.setAlpha(1f);
            tabViewHolder.indicatorText.setTextColor(
                    WindThemeHelper.resolveAccentColor(textColor));
            tabViewHolder.indicatorLine.setVisibility(View.VISIBLE);
            tabViewHolder.indicatorLine.setBackgroundColor(
                    WindThemeHelper.resolveAccentColor(textColor));
        }

        /**
         * The text is uppercased and allCaps is also set. The colours set here are base values
         * that both bind methods then adjust.
         */
        private void bindTab(TabViewHolder holder, PanelTab tab) {
            if (tab == null) {
                return;
            }
            String text = holder.indicatorText.getContext().getString(tab.titleRes);
            holder.indicatorText.setText(text.toUpperCase());
            holder.indicatorText.setAllCaps(true);
            holder.indicatorText.setTextColor(textColor);
            holder.indicatorLine.setBackgroundColor(textColor);
        }

        /**
         * The view is inflated without attaching, because the RecyclerView attaches holders
         * itself.
         */
        public IndicatorViewHolder createTabView(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.keyboard_indicator_layout, parent, false);
            ViewUtils.prepare(root);
            return new TabViewHolder(root);
        }
    }

    /**
     * The text fills the tab's height and is centred, with the layout's top and bottom margins
     * cleared. The parent must be a FrameLayout for the cast to hold.
     */
    static class TabViewHolder extends IndicatorAdapter.IndicatorViewHolder {
        TextView indicatorText;
        View indicatorLine;

        public TabViewHolder(View itemView) {
            super(itemView);
            indicatorText = (TextView) itemView.findViewById(R.id.indicator);
            indicatorLine = itemView.findViewById(R.id.indicator_line);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorText.getLayoutParams();
            params.bottomMargin = 0;
            params.topMargin = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            indicatorText.setLayoutParams(params);
        }
    }

    /**
     * The page views are built once in initViews and reused. instantiateItem adds the existing
     * view and destroyItem only removes it, so a page keeps its state when the pager drops it.
     */
    class ThemePagerAdapter extends PagerAdapter {
        public ThemePagerAdapter() {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseThemeView view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes the pager treat every item as moved when the data set changes, so it
         * removes and re-adds each item.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Each page object is the view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
