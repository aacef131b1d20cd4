/*
 * Shows an expandable grid of suggestions with close, up, down and delete buttons, in one of two
 * modes chosen on each onShow. For zh, ko and ja locales it shows plain string candidates taken
 * once from the Pinyin, Hangul or Japanese engine. Otherwise it shows SuggestedWordInfo entries
 * from KeyboardManager and keeps them current through a keyboard listener and an EventBus
 * subscription, which onShow registers and onHide removes. New data goes into wordSuggestions or
 * stringSuggestions, and refreshAdapter copies the active list into SuggestionAdapter only while
 * the panel is visible. Taps pass the choice to the engine or to the WordCallback and close the
 * board, and a long press can open a delete popup whose event removes the word.
 */
package com.belvitor.inputmethod.keyboard.ui.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.inputmethod.core.dictionary.internal.file.FileDictionary;
import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.hangul.HangulComposer;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.pinyin.PinyinInputController;
import com.android.inputmethod.suggestion.JapaneseEngine;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.connection.KeyEvent2;
import com.belvitor.inputmethod.keyboard.connection.KeyboardListenerAdapter;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.connection.WordCallback;
import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;
import com.belvitor.inputmethod.keyboard.pop.DeleteSuggestedWordsPopup;
import com.belvitor.inputmethod.keyboard.pop.PopupData;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.entry.background.BackgroundEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.keyboardtheme.ThemeManager;
import android.support.v7.widget.GridLayoutManager;
import com.belvitor.modularization.CoolFont;
import com.belvitor.modularization.Font;
import com.belvitor.util.ViewUtils;
import com.belvitor.util.WindThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreSuggestionsPanel extends Panel implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Context context;
    private View rootView;
    private SuggestionAdapter adapter;
    private EntryManager suggestionBinder;
    private BackgroundEntry suggestionState;
    /**
     * Source list for word mode: setSuggestions fills it and removeWord prunes it, and
     * refreshAdapter copies it into the adapter.
     */
    private List<Suggestion.SuggestedWordInfo> wordSuggestions = new ArrayList<>();
    /**
     * Candidates for list mode with empty strings dropped; it is kept in step with stringIndices,
     * so both lists always have the same length.
     */
    private List<String> stringSuggestions = new ArrayList<>();
    // Engine index of each entry in stringSuggestions
    private List<Integer> stringIndices = new ArrayList<>();
    // 1: string candidates (zh/ko/ja), 0: word suggestions
    private int languageMode = 0;
    private LinearLayout upContainer;
    private LinearLayout downContainer;
    private int suggestedColor;
    private ImageView arrowIcon;
    private int columnCount;
    /**
     * Read in createView from the keyboard's base height; SuggestionHolder applies it as each
     * item's minimum height only when it is positive.
     */
    private int minHeight = 0;
    private Boolean fromCache;

    /**
     * Registered only in word mode; each change replaces the whole word list, starting from index
     * 0.
     */
    private KeyboardListenerAdapter suggestionListener = new KeyboardListenerAdapter() {
        @Override
        public void onSuggestionsChanged(Suggestion suggestion, boolean enableComposing) {
            super.onSuggestionsChanged(suggestion, enableComposing);
            setSuggestions(suggestion, 0);
        }
    };

    /**
     * Sets the look of the up and down buttons from the scroll state. Example: at the top of a
     * list longer than the view, up gets alpha 0.4 and the disabled description, and down gets
     * 1.0. Because isAtBottom is checked before canScrollVertically(-1), a scrollable list at its
     * end always enables up and disables down.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            boolean enableUp;
            boolean enableDown;
            if (isScrollable()) {
                if (isAtBottom()) {
                    enableUp = true;
                    enableDown = false;
                    setIconAlpha(upContainer, 1.0f);
                    setIconAlpha(downContainer, 0.4f);
                } else {
                    if (MoreSuggestionsPanel.this.recyclerView.canScrollVertically(-1)) {
                        enableUp = true;
                        enableDown = true;
                        setIconAlpha(upContainer, 1.0f);
                        setIconAlpha(downContainer, 1.0f);
                    } else {
                        enableUp = false;
                        enableDown = true;
                        setIconAlpha(upContainer, 0.4f);
                        setIconAlpha(downContainer, 1.0f);
                    }
                }
            } else {
                enableUp = false;
                enableDown = false;
                setIconAlpha(upContainer, 0.4f);
                setIconAlpha(downContainer, 0.4f);
            }
            setDescription(upContainer, enableUp, R.string.suggestion_more_up_tb, R.string.suggestion_more_up_disabled_tb);
            setDescription(downContainer, enableDown, R.string.suggestion_more_down_tb, R.string.suggestion_more_down_disabled_tb);
        }
    };

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
    }

    @Override
    public View createView(ViewGroup parent) {
        // Uses the application context rather than the parent's, for inflation, strings and the
        // layout manager.
        this.context = KeyboardUiHelper.getAppContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_more_suggestions, parent, false);
        ViewUtils.applyStyle(context, rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Computed here and again on each onShow, because the editor that decides the column count
        // can change between shows.
        columnCount = computeColumns();
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new SuggestionAdapter();
        recyclerView.setAdapter(adapter);

        // SuggestionHolder reads minHeight in its constructor, so the value has to be in place
        // before the RecyclerView creates any holder.
        minHeight = KeyboardUiHelper.getKeyboardBaseHeight();

        LinearLayout closeContainer = (LinearLayout) rootView.findViewById(R.id.close_container);
        closeContainer.setOnClickListener(this);
        closeContainer.setContentDescription(context.getString(R.string.suggestion_more_close_tb));
        if (WindThemeHelper.isWindThemeEnabled()) {
            AppCompatImageView closeImage = (AppCompatImageView) rootView.findViewById(R.id.iv_close);
            closeImage.setImageResource(R.drawable.ic_close_suggestion);
        }

        upContainer = (LinearLayout) rootView.findViewById(R.id.up_container);
        upContainer.setContentDescription(context.getString(R.string.suggestion_more_up_tb));
        upContainer.setOnClickListener(this);
        LinearLayout deleteContainer = (LinearLayout) rootView.findViewById(R.id.delete_container);
        deleteContainer.setOnClickListener(this);
        deleteContainer.setContentDescription(context.getString(R.string.suggestion_more_delete_tb));

        downContainer = (LinearLayout) rootView.findViewById(R.id.down_container);
        downContainer.setOnClickListener(this);
        downContainer.setContentDescription(context.getString(R.string.suggestion_more_down_tb));

        suggestionBinder = new EntryManager(rootView);
        suggestionState = new BackgroundEntry();
        // The BackgroundEntry is bound to the root view and receives one null payload; onShow
        // later uses it for the blur.
        suggestionBinder.addEntry(suggestionState).dispatchData(null);
        // 设置icon图标颜色
        suggestedColor = ThemeManager.getInstance().getInt("colorSuggested", 0);
        // setIconTint expects the first child of each container to be an AppCompatImageView; all
        // four buttons get the same accent color, derived from the theme's colorSuggested.
        setIconTint(closeContainer, WindThemeHelper.resolveAccentColor(suggestedColor));
        setIconTint(upContainer, WindThemeHelper.resolveAccentColor(suggestedColor));
        setIconTint(downContainer, WindThemeHelper.resolveAccentColor(suggestedColor));
        setIconTint(deleteContainer, WindThemeHelper.resolveAccentColor(suggestedColor));
        arrowIcon = (ImageView) rootView.findViewById(R.id.del);
        ViewUtils.applyStyle(context, rootView);
        return rootView;
    }

    /**
     * Returns 3 columns only when the current editor is not a rich input and the device is not a
     * tablet; otherwise it returns 1.
     */
    private int computeColumns() {
        if (!InputTypeUtils.isRichInput(SearchTextBridge.getInstance().getCurrentEditorInfo()) && !InputTypeUtils.isTablet()) {
            return 3;
        }
        return 1;
    }

    @Override
    public boolean isShown() {
        return rootView != null && rootView.isShown();
    }

    @Override
    public void onShow() {
        super.onShow();
        ViewUtils.applyLayoutDirection(rootView);
        updateArrow();

        // The mode is set again on every show, and onHide relies on the same value to decide
        // whether to unregister.
        if (KeyboardUiHelper.isCurrentLocaleIn("zh", Locale.KOREAN.getLanguage(), Locale.JAPAN.getLanguage())) {
            languageMode = 1;
        } else {
            languageMode = 0;
        }

        // The blur is applied only when the current theme's name is exactly "Game KB".
        if ("Game KB".equals(ThemeManager.getInstance().getCurrentTheme().getName())) {
            suggestionState.applyBlurBackground();
        }

        columnCount = computeColumns();
        // A new GridLayoutManager is set on each show, so a change in column count since the last
        // show takes effect.
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        rootView.setVisibility(View.VISIBLE);
        // List mode takes a one-time snapshot from the engine for the current language; only word
        // mode subscribes to later updates.
        if (isListMode()) {
            if (KeyboardUiHelper.isCurrentLanguage(Locale.CHINA.getLanguage())) {
                setStringSuggestions(PinyinInputController.getInstance().getCandidates());
            } else if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
                setStringSuggestions(HangulComposer.getInstance().getSuggestionList());
            } else if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
                setStringSuggestions(JapaneseEngine.getInstance().getCandidates());
            }
        } else {
            // This registration and the listener are removed in onHide under the same isListMode
            // test, and the mode only changes in onShow, so each register is matched by one
            // unregister.
            EventBus.getDefault().register(this);
            setSuggestions(KeyboardManager.getInstance().getSuggestion(), 0);
            KeyboardManager.getInstance().addListener(suggestionListener);
        }

        if (KeyboardUiHelper.isCurrentLanguage(Locale.CHINA.getLanguage())) {
            PinyinInputController.getInstance().commitCandidate(-1);
        }
    }

    private boolean isListMode() {
        return languageMode == 1;
    }

    @Override
    public void onHide() {
        super.onHide();
        rootView.setVisibility(View.GONE);
        if (!isListMode()) {
            KeyboardManager.getInstance().removeListener(suggestionListener);
            EventBus.getDefault().unregister(this);
        }
        if (KeyboardUiHelper.isCurrentLanguage(Locale.CHINA.getLanguage())) {
            PinyinInputController.getInstance().commitCandidate(-1);
        }
    }

    @Override
    public InstanceMode getInstanceMode() {
        return InstanceMode.SINGLEINSTANCE;
    }

    @Override
    public void onDestroy() {
        suggestionBinder.releaseEntries();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        // The event data is cast to String, so FUNCTION_SUGGESTED_WORD_DELETED must carry the
        // deleted word as its payload.
        if (event.type == UiEvent.EventType.FUNCTION_SUGGESTED_WORD_DELETED) {
            // 候选列表删除该word
            String word = (String) event.data;
            removeWord(word);
        }
    }

    /**
     * Removes only the first entry whose word matches, and only from the word list; the string
     * candidates are not touched.
     */
    private void removeWord(String word) {
        Iterator<Suggestion.SuggestedWordInfo> iterator = wordSuggestions.iterator();
        while (iterator.hasNext()) {
            Suggestion.SuggestedWordInfo info = iterator.next();
            if (info.word.equals(word)) {
                iterator.remove();
                break;
            }
        }
        if (isShown()) {
            refreshAdapter();
        }
    }

    /**
     * Passes only the list for the current mode; the adapter clears its own copy and refills it,
     * so later edits here do not reach the grid until the next refresh.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            return;
        }
        boolean listMode = isListMode();
        if (listMode) {
            if (stringSuggestions != null) {
                adapter.setStrings(stringSuggestions);
            }
        } else {
            if (wordSuggestions != null) {
                adapter.setWords(wordSuggestions);
            }
        }
    }

    /**
     * The drawable is wrapped before tinting so DrawableCompat can apply the tint on all API
     * levels, then set back on the image view.
     */
    private void setIconTint(ViewGroup parent, int tintColor) {
        AppCompatImageView icon = (AppCompatImageView) parent.getChildAt(0);
        Drawable drawable = icon.getDrawable();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, tintColor);
        icon.setImageDrawable(drawable);
    }

    private void setIconAlpha(ViewGroup parent, float alpha) {
        AppCompatImageView icon = (AppCompatImageView) parent.getChildAt(0);
        icon.setAlpha(alpha);
    }

    /**
     * Scrolls to the top first so a new list starts at its first row. A null or empty suggestion
     * still clears the old words and leaves an empty grid. Entries before startPosition are
     * skipped; both callers here pass 0.
     */
    private void setSuggestions(Suggestion suggestions, int startPosition) {
        scrollToTop();
        wordSuggestions.clear();
        if (suggestions != null && suggestions.size() != 0) {
            fromCache = suggestions.isFromCache();
            for (int i = startPosition; i < suggestions.size(); i++) {
                wordSuggestions.add(suggestions.getWordInfo(i));
            }
        }
        if (isShown()) {
            refreshAdapter();
        }
    }

    /**
     * Keeps the engine index of every non-empty candidate. Example: input ["a", "", "b"] gives
     * stringSuggestions ["a", "b"] and stringIndices [0, 2], so tapping "b" selects engine index
     * 2.
     */
    public void setStringSuggestions(List<String> input) {
        scrollToTop();
        stringSuggestions.clear();
        stringIndices.clear();
        if (input != null && input.size() != 0) {
            for (int i = 0; i < input.size(); i++) {
                if (!TextUtils.isEmpty(input.get(i))) {
                    stringSuggestions.add(input.get(i));
                    stringIndices.add(i);
                }
            }
        }
        if (isShown()) {
            refreshAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_container:
                KeyboardUiHelper.hideBoard(BoardType.BOARD_MORE_SUGGESTION);
                break;
            case R.id.down_container:
                scrollDown();
                break;
            case R.id.up_container:
                scrollUp();
                break;
            case R.id.delete_container:
                // In list mode the delete code -5 goes straight to the engine for the current
                // language. zh_TW uses onLetterKey, and any other list-mode language without its
                // own branch falls through to onKeyPressed.
                if (isListMode()) {
                    // 触发退格按键的输入
                    if (KeyboardUiHelper.isCurrentLocaleExactly("zh_TW")) {
                        PinyinInputController.getInstance().onLetterKey(-5);
                    } else if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
                        HangulComposer.getInstance().handleSpecialKey(-5);
                    } else if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
                        JapaneseEngine.getInstance().handleSpecialKey(-5);
                    } else {
                        PinyinInputController.getInstance().onKeyPressed(-5);
                    }
                } else {
                    // In word mode the delete is sent as a synthetic keypress through
                    // KeyboardManager, with the button's position as coordinates.
                    KeyEvent2 deleteEvent = new KeyEvent2(KeyEvent2.KeyboardEventType.EVENT_KEYPRESS, null, null, 0, -1, -5, (int) v.getX(), (int) v.getY());
                    KeyboardManager.getInstance().dispatchEvent(deleteEvent);
                }
                break;
        }
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Scrolls by one visible page. Example: a 600 px tall grid moves 600 px up, and the scroll
     * listener then updates the buttons.
     */
    private void scrollUp() {
        recyclerView.smoothScrollBy(0, -recyclerView.getHeight());
    }

    private void scrollDown() {
        recyclerView.smoothScrollBy(0, recyclerView.getHeight());
    }

    private boolean isAtBottom() {
        if (recyclerView == null) {
            return false;
        }
        // The view is at the bottom when the visible extent plus the offset reaches the total
        // range. Example: extent 600 + offset 400 >= range 1000.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    private boolean isScrollable() {
        if (recyclerView == null) {
            return false;
        }
        // The view is scrollable only when its content is taller than what it shows. Example:
        // extent 600 < range 1000 is true, and equal values are false.
        return recyclerView.computeVerticalScrollExtent() < recyclerView.computeVerticalScrollRange();
    }

    private void setDescription(View container, boolean enable, int residEnable, int residDisable) {
        String tb;
        if (enable) {
            tb = context.getString(residEnable);
        } else {
            tb = context.getString(residDisable);
        }
        container.setContentDescription(tb);
    }

    /**
     * Flips the arrow by 180 degrees in right-to-left layouts, and resets it to 0 otherwise, on
     * each show.
     */
    private void updateArrow() {
        if (arrowIcon != null) {
            if (ViewUtils.isRtl()) {
                arrowIcon.setRotation(180);
            } else {
                arrowIcon.setRotation(0);
            }
        }
    }

    /**
     * Holds its own copies of both lists, and at bind and count time it reads the outer panel's
     * isListMode to choose which one to use. The two copies are therefore independent, and a mode
     * switch only needs a refresh.
     */
    private class SuggestionAdapter extends RecyclerView.Adapter {
        private List<Suggestion.SuggestedWordInfo> words = new ArrayList<>();
        private List<String> stringWords = new ArrayList<>();
        /**
         * Held during each clear-and-add, so a replacement and its notifyDataSetChanged happen
         * together.
         */
        private final Object lock = new Object();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SuggestionHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        public SuggestionHolder inflateItem(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_suggestion_word, parent, false);
            return new SuggestionHolder(v);
        }

        public void setWords(List<Suggestion.SuggestedWordInfo> input) {
            synchronized (lock) {
                words.clear();
                words.addAll(input);
                notifyDataSetChanged();
            }
        }

        public void setStrings(List<String> input) {
            synchronized (lock) {
                stringWords.clear();
                stringWords.addAll(input);
                notifyDataSetChanged();
            }
        }

        public void bindItem(SuggestionHolder holder, int position) {
            if (isListMode()) {
                // 字符串列表模式
                String word = stringWords.get(position);
                // A digit hint is added only for the first nine items. Example: "cat" at position
                // 0 becomes "cat1", with the span [3, 4) raised and shrunk to 75%. Positions 0 to
                // 8 give the single digits 1 to 9, so a span one character long always covers the
                // whole digit.
                if (KeyboardManager.getInstance().isKeyHintEnabled() && position < 9) {
                    String text = word + (position + 1);
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    builder.setSpan(new SuperscriptSpan(), word.length(), word.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new RelativeSizeSpan(0.75f), word.length(), word.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.wordView.setText(builder);
                } else {
                    holder.wordView.setText(word);
                }

                holder.itemView.setTag(word);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's position is read at click time rather than from the bound
                        // position, because items can move after a removal. It is then mapped to
                        // the engine's own index, since dropped entries shift the list.
                        int position = holder.getAdapterPosition();
                        // If the position is out of range, such as -1 once the holder is unbound,
                        // the raw value is passed to the engine unchanged.
                        if (position >= 0 && position < stringIndices.size()) {
                            position = stringIndices.get(position);
                        }
                        if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
                            HangulComposer.getInstance().selectSuggestion(position);
                        } else if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
                            JapaneseEngine.getInstance().selectSuggestion(position);
                        } else {
                            PinyinInputController.getInstance().selectCandidate(position);
                        }
                        KeyboardUiHelper.hideBoard(BoardType.BOARD_MORE_SUGGESTION);
                    }
                });
            } else {
                // 词汇列表模式
                Suggestion.SuggestedWordInfo wordInfo = words.get(position);
                String word = wordInfo.word;
                if (KeyboardManager.getInstance().isKeyHintEnabled() && position < 9) {
                    String text = word + (position + 1);
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    builder.setSpan(new SuperscriptSpan(), word.length(), word.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new RelativeSizeSpan(0.75f), word.length(), word.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.wordView.setText(builder);
                } else {
                    holder.wordView.setText(word);
                }
                holder.itemView.setTag(wordInfo);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The word is read from the tag set at bind time, so it is the item shown
                        // when the tap happens.
                        Suggestion.SuggestedWordInfo wordInfo = (Suggestion.SuggestedWordInfo) v.getTag();
                        // The callback receives the adapter position in the displayed list
                        // together with the word; if no callback is registered the board still
                        // closes.
                        int position = holder.getAdapterPosition();
                        WordCallback wordCallback = KeyboardManager.getInstance().getWordCallback();
                        if (wordCallback != null) {
                            wordCallback.onSuggestionResult(position, wordInfo);
                        }
                        KeyboardUiHelper.hideBoard(BoardType.BOARD_MORE_SUGGESTION);
                    }
                });
                // Long press is set up only when canLongPress allows it. Words in the file
                // dictionary's blocked list are made non-long-clickable, so they never open the
                // delete popup.
                if (canLongPress()) {
                    if (FileDictionary.isBlockedWord(wordInfo.word)) {
                        holder.itemView.setLongClickable(false);
                    } else {
                        holder.itemView.setLongClickable(true);
                        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Suggestion.SuggestedWordInfo wordInfo = (Suggestion.SuggestedWordInfo) v.getTag();
                                showWordPopup(wordInfo);
                                return true;
                            }
                        });
                    }
                }
            }

        }

        /**
         * Requires the feature flag, and then either a rich input or a tablet.
         */
        private boolean canLongPress() {
            if (!FeatureFlags.longPressEnabled) {
                return false;
            }
            return InputTypeUtils.isRichInput() || InputTypeUtils.isTablet();
        }

        @Override
        public int getItemCount() {
            // The count follows the current mode, so a mode switch without a refresh can report
            // the size of the other list.
            if (isListMode()) {
                return stringWords != null ? stringWords.size() : 0;
            } else {
                return words != null ? words.size() : 0;

            }
        }

        /**
         * Checks the blocked list again before building the popup, and passes the word under key 0
         * for DeleteSuggestedWordsPopup.
         */
        private void showWordPopup(Suggestion.SuggestedWordInfo wordInfo) {
            if (FileDictionary.isBlockedWord(wordInfo.word)) {
                return;
            }
            PopupData data = new PopupData();
            data.put(0, wordInfo.word);
            PopupManager.getInstance().show(DeleteSuggestedWordsPopup.class, data);
        }
    }

    /**
     * Sets the typeface and color when each item view is created. When a cool-font style is active
     * the item uses the default typeface; otherwise it uses the custom font if one is supported.
     */
    private class SuggestionHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView wordView;

        public SuggestionHolder(View view) {
            super(view);
            wordView = (AppCompatTextView) view.findViewById(R.id.text);
            if (CoolFont.isSupport() && !TextUtils.isEmpty(CoolFont.getInstance().getCoolFontStyle())) {
                wordView.setTypeface(Typeface.DEFAULT);
            } else {
                // 设置字体
                if (Font.isSupport()) {
                    wordView.setTypeface(Font.getInstance().getFontType(context.getApplicationContext()));
                }
            }
            // suggestedColor is read from the theme in createView, so holders created after that
            // get the themed text color.
            wordView.setTextColor(suggestedColor);
            if (minHeight > 0) {
                view.setMinimumHeight(minHeight);
            }
        }
    }
}
