/*
 * Base for a paged panel of online content: a pager of SearchBaseView pages, each tagged with its
 * position, and a tab indicator kept in step with it. Subclasses supply both adapters and the
 * loading steps. showLoading, showContent and showError switch which of the progress wheel, pager,
 * indicator and error view is visible. onShow attaches the adapters and reloads; onHide cancels
 * loading, empties and detaches the adapters and reports the session time. A page change hides the
 * old page, shows the new one and binds the emoji container's swipe view to its list.
 */
package com.belvitor.inputmethod.keyboard;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.views.ErrorView;
import com.belvitor.inputmethod.keyboard.views.FunBaseView;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.widget.ProgressWheel;
import com.belvitor.widget.SwipeLayout;
import com.belvitor.widget.rtlviewpager.RtlViewPager;
import com.belvitor.widget.viewpagerindicator.IndicatorAdapter;
import com.belvitor.widget.viewpagerindicator.IndicatorItem;
import com.belvitor.widget.viewpagerindicator.RecyclerViewIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class OnlineView<M extends IndicatorItem> extends FunBaseView implements ErrorView.RetryListener, RecyclerViewIndicator.SelectListener {

    protected static final String[] EMOJIS = {"\uD83D\uDE02", "\uD83D\uDE0D", "\u2764", "\uD83D\uDE18", "\uD83D\uDE2D", "\uD83D\uDE0A", "\uD83D\uDE37"}; // Default emoji list

    protected RtlViewPager pager;
    protected long startTime = 0, endTime = 0;
    private ProgressWheel progressWheel;
    private ErrorView errorView;
    private ViewPagerAdapter<M> viewPagerAdapter;
    private RecyclerViewIndicator indicator;
    private IndicatorAdapter indicatorAdapter;
    // Starts at 0 and is reset to 0 on every show, so the first selection treats page 0 as the
    // previous page and hides it if it exists.
    private int lastPosition = 0;

    public OnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        pager = (RtlViewPager) findViewById(R.id.emoji_keyboard_pager);
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept alive.
        pager.setOffscreenPageLimit(0);
        pager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);

        indicator = (RecyclerViewIndicator) findViewById(R.id.indicator);
        // Both adapters are created once here and reused across every show and hide, which only
        // attach and detach them.
        indicatorAdapter = createIndicatorAdapter();
        viewPagerAdapter = createViewPagerAdapter();

        indicator.setListener(this);

        progressWheel = (ProgressWheel) findViewById(R.id.progress_bar);
        errorView = (ErrorView) findViewById(R.id.error);
        progressWheel.setVisibility(View.VISIBLE);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are found by their tag, so each page view must be tagged with its Integer
                // position. A page that cannot be found is skipped.
                SearchBaseView lastPage = (SearchBaseView) pager.findViewWithTag(lastPosition);
                if (lastPage != null) {
                    lastPage.onHide();
                }
                SearchBaseView currentPage = (SearchBaseView) pager.findViewWithTag(position);
                if (currentPage != null) {
                    // Skipped when the indicator already shows this position. Otherwise, moving
                    // back (for example from page 3 to page 1) makes the page scroll to its last
                    // item, moving forward clears that flag, and an equal position leaves the flag
                    // unchanged.
                    if (getIndicatorAdapter().getSelectedPosition() != position) {
                        if (lastPosition > position) {
                            currentPage.setScrollToLast(true);
                        } else if (lastPosition < position) {
                            currentPage.setScrollToLast(false);
                        }
                        getIndicator().setCurrentItem(position);
                    }
                    currentPage.onShow();
                }
                // Runs even when the page view was not found, so currentPage always follows the
                // pager.
                setCurrentPosition(position);
                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initContent();
    }

    /**
     * Binds the swipe view to the RecyclerView of the child whose tag equals the position. Each
     * child tag must be a non-null Integer, otherwise the cast or the unboxing throws.
     */
    public void setCurrentPosition(int position) {
        currentPage = position;
        if (KeyboardUiHelper.getEmojiContainer() != null) {
            SwipeLayout swipeView = KeyboardUiHelper.getEmojiContainer().getSwipeView();
            if (swipeView != null) {
                View child;
                for (int i = 0; i < pager.getChildCount(); i++) {
                    child = pager.getChildAt(i);
                    if (((Integer) child.getTag()).intValue() == currentPage) {
                        swipeView.bindRecyclerView(((SearchBaseView) child).getRecyclerView(), false);
                    }
                }
            }
        }
    }

    public int getCurrentPosition() {
        return currentPage;
    }

    public RecyclerViewIndicator getIndicator() {
        return indicator;
    }

    public IndicatorAdapter getIndicatorAdapter() {
        return indicatorAdapter;
    }

    public ViewPagerAdapter<M> getViewPagerAdapter() {
        return viewPagerAdapter;
    }

    @Override
    public void setTabLabelColor(int color) {
        indicatorAdapter.setNormalColor(color);
        viewPagerAdapter.setCurrentPosition2(color);
        errorView.setColor(color);
        // The wheel is tinted with the accent color resolved from the label color.
        if (progressWheel != null) {
            progressWheel.getIndeterminateDrawable().setColorFilter(
                    WindThemeHelper.resolveAccentColor(color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setIndicatorBgColor(int color) {
        indicator.setBackgroundColor(color);
    }

    public void setIndicatorRange(int start, int top) {
        indicatorAdapter.setColors(start, top);
    }

    public void setViewWidth(int width) {
        keyboardWidth = width;
    }

    @Override
    public void onShow() {
        super.onShow();
        startTime = SystemClock.elapsedRealtime();
        viewPagerAdapter.setWidth(keyboardWidth);
        lastPosition = 0;
        // Setting the adapter again rebuilds the pages from the current items, and reloadContent
        // then refills them.
        if (pager != null) pager.setAdapter(viewPagerAdapter);
        if (indicator != null) indicator.setAdapter(indicatorAdapter);
        reloadContent();
    }

    @Override
    public void onHide() {
        super.onHide();
        cancelLoading();
        // Clearing the items before detaching makes the pager destroy every page, and destroyItem
        // hides each page and releases its list adapter.
        if (viewPagerAdapter != null) viewPagerAdapter.clearItems();
        if (pager != null) pager.setAdapter(null);
        if (indicator != null) {
            indicator.reset();
            indicator.setAdapter(null);
        }
        // Sent only when both times are positive. onShow sets startTime, but this class never sets
        // endTime, so the event fires only if a subclass has set it. The value is the difference
        // in milliseconds.
        if (startTime > 0 && endTime > 0) {
            EventBridge.sendDetailedEvent(getContext(), getKAELayout(), "load_tagname", "page", "SessionTime_tagname", String.valueOf(endTime - startTime));
        }
        startTime = 0;
        endTime = 0;
    }

    protected abstract IndicatorAdapter createIndicatorAdapter();

    protected abstract ViewPagerAdapter<M> createViewPagerAdapter();

    protected abstract void initContent();

    protected abstract String getKAELayout();

    protected abstract void reloadContent();

    /**
     * Leaves the error view as it is; showLoading is what hides it before a reload.
     */
    protected void showContent() {
        progressWheel.setVisibility(View.GONE);
        indicator.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        if (deleteButton != null) deleteButton.setVisibility(View.VISIBLE);
        if (indicatorContainer != null) indicatorContainer.setVisibility(View.VISIBLE);
    }

    protected void showLoading() {
        errorView.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        if (deleteButton != null) deleteButton.setVisibility(View.GONE);
        if (indicatorContainer != null) indicatorContainer.setVisibility(View.GONE);
    }

    protected void showError() {
        progressWheel.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        // Passes this view as the retry listener, so a retry reaches onRetry and calls
        // reloadContent.
        errorView.showNetworkError(this);
        if (deleteButton != null) deleteButton.setVisibility(View.GONE);
        if (indicatorContainer != null) indicatorContainer.setVisibility(View.GONE);
    }

    @Override
    public void onRetry(ErrorView view) {
        reloadContent();
    }

    protected abstract void cancelLoading();

    /**
     * Subclasses create pages in instantiateItem. destroyItem casts each page object to
     * SearchBaseView and isViewFromObject compares by identity, so instantiateItem must return the
     * page view itself.
     */
    public abstract class ViewPagerAdapter<M> extends PagerAdapter {

        protected int currentPosition = -1;
        protected List<M> items = new ArrayList<M>();
        protected int width;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setCurrentPosition2(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public void setItems(List<M> items) {
            // Null or empty input is ignored and the current items are kept; clearItems is the way
            // to empty the list.
            if (items == null || items.size() == 0) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            SearchBaseView layout = (SearchBaseView) object;
            container.removeView(layout);
            // Hiding the page and releasing its list adapter as it is removed drops its content;
            // ensureAdapter reattaches the adapter on the next show.
            layout.onHide();
            layout.releaseAdapter();
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so each notifyDataSetChanged destroys and recreates all
            // pages instead of keeping matching ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }
}
