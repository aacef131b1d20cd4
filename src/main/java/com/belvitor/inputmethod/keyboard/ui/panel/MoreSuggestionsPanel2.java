/*
 * Shows a scrollable three-column grid of strings read from SharedStringList, as a keyboard panel
 * with close, up, down and delete buttons around it. createView inflates the layout, wires the
 * buttons to onClick, binds a BackgroundEntry through an EntryManager and tints the button icons
 * with the theme's suggestion color. onShow makes the root visible and reloads the items through
 * refreshItems. Tapping an item posts its text as a KEYBOARD_CODE_TEXT UiEvent, hides this board
 * and logs a click, while a scroll listener dims the up and down icons to show which ways the grid
 * can still scroll. createView has to run first, because the other methods use the views it
 * stores.
 */
package com.belvitor.inputmethod.keyboard.ui.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics.EventParams;
import com.belvitor.inputmethod.keyboard.connection.KeyEvent2;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.entry.background.BackgroundEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.ClipboardManager;
import com.belvitor.manager.SharedStringList;
import com.belvitor.modularization.CoolFont;
import com.belvitor.modularization.Font;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreSuggestionsPanel2 extends Panel implements View.OnClickListener {

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private SuggestionAdapter adapter;

    private EntryManager binder;
    private BackgroundEntry themeHandler;

    private LinearLayout upContainer;
    private LinearLayout downContainer;
    /**
     * Theme color "colorSuggested", or transparent when the theme has none; it colors the item
     * text directly and the button icons after resolveAccentColor.
     */
    private int suggestionColor;

    /**
     * Read only when the GridLayoutManager is built in createView, so changing it afterwards does
     * not affect an existing grid.
     */
    private int columnCount = 3;
    /**
     * Stays 0 until createView sets it from the keyboard base height; ItemHolder applies it only
     * when it is above 0.
     */
    private int minItemHeight = 0;

    /**
     * The adapter reads this list directly, and refreshItems refills it in place so the adapter
     * keeps the same list object.
     */
    private List<String> pasteItems = new ArrayList<>();


    @Override
    public View createView(ViewGroup parent) {

        context = KeyboardUiHelper.getAppContext();

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_more_suggestions, parent, false);
        ViewUtils.prepareView(context, rootView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new SuggestionAdapter();
        recyclerView.setAdapter(adapter);

        // ItemHolder reads this value in its constructor, and holders are only created later, when
        // the grid lays out its items.
        minItemHeight = KeyboardUiHelper.getKeyboardBaseHeight();

        LinearLayout closeContainer = (LinearLayout) rootView.findViewById(R.id.close_container);
        closeContainer.setOnClickListener(this);
        // The close icon is swapped here, before tintIcon runs below, so the tint lands on the
        // replacement drawable.
        if (WindThemeHelper.isWindThemeEnabled()) {
            AppCompatImageView closeIv = (AppCompatImageView) rootView.findViewById(R.id.iv_close);
            closeIv.setImageResource(R.drawable.ic_close_suggestion);
        }

        upContainer = (LinearLayout) rootView.findViewById(R.id.up_container);
        upContainer.setOnClickListener(this);

        LinearLayout deleteContainer = (LinearLayout) rootView.findViewById(R.id.delete_container);
        deleteContainer.setOnClickListener(this);

        downContainer = (LinearLayout) rootView.findViewById(R.id.down_container);
        downContainer.setOnClickListener(this);

        binder = new EntryManager(rootView);
        themeHandler = new BackgroundEntry();
        binder.addEntry(themeHandler).dispatchData(null);

        // All four icons get the same color: the suggestion color passed through
        // resolveAccentColor.
        suggestionColor = ThemeManager.getInstance().getColor("colorSuggested", Color.TRANSPARENT);
        tintIcon(closeContainer, WindThemeHelper.resolveAccentColor(suggestionColor));
        tintIcon(upContainer, WindThemeHelper.resolveAccentColor(suggestionColor));
        tintIcon(downContainer, WindThemeHelper.resolveAccentColor(suggestionColor));
        tintIcon(deleteContainer, WindThemeHelper.resolveAccentColor(suggestionColor));

        return rootView;
    }

    @Override
    public boolean isShown() {
        // Returns false before createView has run; otherwise View.isShown also requires the root
        // to be attached with it and every ancestor visible.
        return rootView != null && rootView.isShown();
    }

    @Override
    public void onShow() {
        super.onShow();

        // The blur background is applied only when the current theme's name is exactly "Game KB".
        if("Game KB".equals(ThemeManager.getInstance().getCurrentTheme().getName())){
            themeHandler.applyBlurBackground();
        }

        // The root is made visible before refreshItems so that its isShown() check can pass and
        // the adapter gets notified.
        rootView.setVisibility(View.VISIBLE);
        refreshItems();
    }

    @Override
    public void onHide() {
        super.onHide();
        // pasteItems is left as it is, because the next onShow reloads it anyway.
        rootView.setVisibility(View.GONE);
    }

    @Override
    public InstanceMode getInstanceMode() {
        return InstanceMode.SINGLEINSTANCE;
    }

    @Override
    public void onDestroy() {
        binder.releaseEntries();
    }

    /**
     * Expects the container's first child to be an AppCompatImageView that has a drawable.
     * DrawableCompat.wrap returns a tintable drawable, and it is set back on the view so the
     * tinted copy is the one drawn.
     */
    private void tintIcon(ViewGroup container, int color) {
        AppCompatImageView imageView = (AppCompatImageView) container.getChildAt(0);
        Drawable drawable = imageView.getDrawable();
        drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, color);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Changes only the icon's opacity; the container keeps its click listener, so a dimmed button
     * still responds to taps.
     */
    private void setIconAlpha(ViewGroup container, float alpha) {
        AppCompatImageView imageView = (AppCompatImageView) container.getChildAt(0);
        imageView.setAlpha(alpha);
    }

    /**
     * Jumps to the first row, then replaces the items with the current SharedStringList contents,
     * and notifies the adapter only when the panel is on screen.
     */
    public void refreshItems() {
        scrollToTop();
        pasteItems.clear();
        pasteItems.addAll(SharedStringList.getItems());
        if (isShown()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_container:
                // Close hides BOARD_PASTE_EXTRACTED, the same board that a tap on an item hides.
                KeyboardUiHelper.hideBoard(BoardType.BOARD_PASTE_EXTRACTED);
                break;
            case R.id.up_container:
                scrollUp();
                break;
            case R.id.down_container:
                scrollDown();
                break;
            case R.id.delete_container:
                // Delete is sent as a keypress KeyEvent2 through KeyboardManager, with the
                // button's x and y as the event position.
                KeyEvent2 keyEvent = new KeyEvent2(KeyEvent2.KeyboardEventType.EVENT_KEYPRESS, null, null, 0, -1, -5, (int) view.getX(), (int) view.getY());
                KeyboardManager.getInstance().dispatchEvent(keyEvent);
                break;
        }
    }

    /**
     * The typeface is chosen once per holder: the default typeface when CoolFont is supported and
     * has a non-empty style, otherwise the Font typeface when Font is supported, and the XML
     * default in any other case.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView textView;

        public ItemHolder(View itemView) {
            super(itemView);
            textView = (AppCompatTextView) itemView.findViewById(R.id.text);
            if (CoolFont.isSupport() && !TextUtils.isEmpty(CoolFont.getInstance().getCoolFontStyle())) {
                textView.setTypeface(Typeface.DEFAULT);
            } else if (Font.isSupport()) {
                textView.setTypeface(Font.getInstance().getFontType(context.getApplicationContext()));
            }
            textView.setTextColor(suggestionColor);

            if (minItemHeight > 0) {
                itemView.setMinimumHeight(minItemHeight);
            }
        }
    }

    /**
     * Has one view type, so the cast in onBindViewHolder relies on onCreateViewHolder always
     * returning an ItemHolder.
     */
    private class SuggestionAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItemHolder((ItemHolder) holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_paste_extracted, parent, false);
            return new ItemHolder(v);
        }

        public void bindItemHolder(ItemHolder h, int position) {
            final String text = pasteItems.get(position);
            h.textView.setText(text);
            h.itemView.setTag(text);

            // A new listener is set on every bind, and it captures this position's text, so a
            // recycled view always sends the text it currently shows.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The text is posted before the board is hidden, then the function strip of
                    // the input board is shown if that board exists, and the analytics event is
                    // sent last.
                    EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_TEXT, text));
                    ClipboardManager.getInstance().setInputActive(false);
                    KeyboardUiHelper.hideBoard(BoardType.BOARD_PASTE_EXTRACTED);

                    // getBoard may return null, which is checked; a non-null result is assumed to
                    // be a PopupPanel.
                    PopupPanel inputPanel = (PopupPanel)KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);
                    if (inputPanel != null) {
                        inputPanel.getFunctionStripView().showEntryView();
                    }

                    EventBridge.endEventFull(v.getContext(), "smart_paste", "split_result_click", "click",
                            new EventParams().put("item_content", text));
                }
            });
        }

        @Override
        public int getItemCount() {
            return pasteItems.size();
        }
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Scrolls one visible page: with a 300px-tall grid, the content moves up by 300px, or less
     * when it reaches the top.
     */
    private void scrollUp() {
        recyclerView.smoothScrollBy(0, -recyclerView.getHeight());
    }

    private void scrollDown() {
        recyclerView.smoothScrollBy(0, recyclerView.getHeight());
    }

    /**
     * Sets icon opacity on each scroll. If the grid can't scroll, both icons are at 0.2. At the
     * bottom, up is at 1 and down at 0.2. Otherwise down is at 1, and up is at 1 only if the grid
     * can still scroll upward.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!isScrollable()) {
                setIconAlpha(upContainer, 0.2f);
                setIconAlpha(downContainer, 0.2f);
            } else if (isAtBottom()) {
                setIconAlpha(upContainer, 1.f);
                setIconAlpha(downContainer, 0.2f);
            } else {
                if (MoreSuggestionsPanel2.this.recyclerView.canScrollVertically(-1)) {
                    setIconAlpha(upContainer, 1.f);
                    setIconAlpha(downContainer, 1.f);
                } else {
                    setIconAlpha(upContainer, 0.2f);
                    setIconAlpha(downContainer, 1.f);
                }
            }
        }
    };

    /**
     * Range 1000, extent 300 and offset 700 give 300 + 700 >= 1000, so this is true. It is false
     * before createView.
     */
    public boolean isAtBottom() {
        if (recyclerView == null) {
            return false;
        }

        return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange());
    }

    public boolean isScrollable() {
        if (recyclerView == null) {
            return false;
        }
        // Scrollable only when the content is longer than what is visible: extent 300 with range
        // 300 gives false.
        return (recyclerView.computeVerticalScrollExtent() < recyclerView.computeVerticalScrollRange());
    }
}
