/*
 * Shows a keyboard's top suggestion strip and lets the user pick words from it, with four layouts:
 * fixed weighted word slots, a horizontally scrolling strip, a row of at most five inline words,
 * and a Pinyin candidates container. Each setter clears the words container, dismisses any open
 * more-suggestions popup and lays out the new data. Each layout sets the shared hasMoreSuggestions
 * flag, which later decides whether an upward swipe or a long press may open the more-suggestions
 * popup. While that popup is open, dispatchTouchEvent takes every touch and forwards drags into
 * it. Picks, add-to-dictionary taps and popup choices all go to the WordCallback, and panel state
 * is broadcast over EventBus.
 */
package com.belvitor.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.latin.InputSender;
import com.android.inputmethod.latin.suggestions.MoreSuggestionsHelper.MoreSuggestionsBuilder;
import com.android.inputmethod.latin.suggestions.MoreSuggestionsHelper.MoreSuggestionsListener;
import com.android.inputmethod.latin.suggestions.MoreSuggestionsView;
import com.android.inputmethod.latin.utils.UpdateUtils;
import com.android.inputmethod.pinyin.CandidatesContainer;
import com.android.inputmethod.pinyin.PinyinCallback;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.inputmethod.keyboard.KeyboardEventListener;
import com.belvitor.inputmethod.keyboard.PointerTracker;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.connection.WordCallback;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.panel.MoreSuggestionsPanel;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.EntryFactory;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper.SuggestionStyler;
import com.belvitor.inputmethod.keyboard.ui.helper2.TextHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.modularization.Font;
import com.belvitor.widget.SuggestionStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunctionWordView extends RelativeLayout {
    private WordCallback wordListener;
    private GestureDetector gestureDetector;
    /**
     * Set by whichever layout ran last; the layouts mostly use "content does not fit" or "more
     * words than slots", and showMoreSuggestions refuses to open without it.
     */
    private boolean hasMoreSuggestions;
    /**
     * Becomes true once a touch leaves the tolerance area around where the popup opened, or lifts
     * inside it. From then on touches are forwarded into the popup.
     */
    private boolean modalDragged = false;
    /**
     * touchX/touchY hold the last touch seen while no popup was open; panelOriginX/Y copy them
     * when the popup opens, so the tolerance check measures from there.
     */
    private int touchX, touchY, panelOriginX, panelOriginY;
    private int modalTolerance;
    private int rowCount;
    private int suggestionCount;
    private int wordPadding;
    private int stripOption;
    private float typedWordRatio;
    private float sideAlpha;
    private float moreSuggestionsWidthRatio;
    /**
     * Pool of 18 word views and 18 dividers made once in createWordViews. The layouts reuse them
     * by index, so no layout may ask for an index of 18 or more.
     */
    private List<TextView> wordViews = new ArrayList<>();
    private List<View> dividerViews = new ArrayList<>();
    private List<EntryManager> entryHolders = new ArrayList<>();
    private List<String> suggestions;
    /**
     * Starts as Suggestion.EMPTY instead of null, so size checks in the click and select paths
     * work before any suggestions arrive.
     */
    private Suggestion suggestedWords = Suggestion.EMPTY;
    private Rect bounds = new Rect();
    /**
     * Ellipsis drawable put on the centre slot in the fixed-slot layout when more suggestions
     * exist and the board panel flag is off.
     */
    private Drawable highlightDrawable;
    private TextView typedWordView, arrowView, hintView;
    private View moreSuggestionsContainer;
    private MoreSuggestionsView moreSuggestionsView;
    private MoreSuggestionsBuilder moreSuggestionsPanel;
    private SuggestionStrip suggestionStrip;
    private HorizontalScrollView scrollView;
    private LinearLayout wordsContainer, entryContainer;
    /**
     * distanceY is positive when the finger moved up since the last event, and dY is negative when
     * it ends above where it went down. So only an upward drag can open the popup, and only if
     * showMoreSuggestions agrees.
     */
    private GestureDetector.OnGestureListener stripScrollListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent down, MotionEvent me, float distanceX, float distanceY) {
            float dY = me.getY() - down.getY();
            return (distanceY > 0 && dY < 0) && showMoreSuggestions();
        }
    };
    /**
     * Receives results from the popup. A pick reaches the word listener first and then closes the
     * popup, so the listener runs while the popup is still up.
     */
    private MoreSuggestionsListener moreSuggestionsListener = new MoreSuggestionsListener() {
        @Override
        public void onSuggestionPicked(int position, SuggestedWordInfo wordInfo) {
            if (wordListener != null) {
                wordListener.onSuggestionResult(position, wordInfo);
            }
            if (moreSuggestionsView != null) {
                moreSuggestionsView.dismiss();
            }
        }

        @Override
        public void onDismissed() {
            if (moreSuggestionsView != null) {
                moreSuggestionsView.dismiss();
            }
        }
    };
    /**
     * Turns popup show and hide into EventBus UiEvents so other keyboard parts can react. An
     * update closes the popup instead of refreshing it.
     */
    private KeyboardEventListener.MoreKeysPanelCallback panelListener = new KeyboardEventListener.MoreKeysPanelCallback() {
        @Override
        public void onShown(KeyboardEventListener eventListener) {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_SHOW_PANEL, eventListener));
        }

        @Override
        public void onDismissed(KeyboardEventListener eventListener) {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_HIDE_PANEL, eventListener));
        }

        @Override
        public void onUpdated(KeyboardEventListener eventListener) {
            if (moreSuggestionsView != null) {
                moreSuggestionsView.dismiss();
            }
        }
    };

    public FunctionWordView(Context context) {
        this(context, null);
    }

    public FunctionWordView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    /**
     * Every constructor ends here. init inflates the layout and builds the view pools, so the
     * fields it sets are ready before any public setter runs.
     */
    public FunctionWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow. Attaching twice
        // without detaching would make EventBus throw for the second register.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Entry managers are released and dropped on detach. setEntries does the same before it
        // rebuilds, so no manager outlives its view.
        for (EntryManager manager : entryHolders) {
            manager.releaseEntries();
        }
        entryHolders.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the popup view; only the hide-more-suggestions
     * event is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.EventType.FUNCTION_HIDE_MORE_SUGGESTION) {
            if (moreSuggestionsView != null) {
                moreSuggestionsView.dismiss();
            }
        }
    }

    /**
     * Set the listener for accepted suggestions.
     *
     * @param listener the listener.
     */
    public void setWordListener(WordCallback listener) {
        // The strip is made in init while wordListener is still null, so it is given the listener
        // here as well to stay in step.
        wordListener = listener;

        if (suggestionStrip != null) {
            suggestionStrip.setWordListener(wordListener);
        }
    }

    /**
     * Populate the strip with suggestions.
     *
     * @param suggestions the suggested words.
     */
    public void setSuggestedWords(Suggestion suggestions, boolean center) {
        // The inline path only fills the five-word row and sets hasMoreSuggestions. Unlike the
        // other path it posts no more-suggestions visibility event and does not hide an open
        // board.
        wordsContainer.removeAllViews();
        if (moreSuggestionsView != null) {
            moreSuggestionsView.dismiss();
        }

        suggestedWords = suggestions;
        if (suggestions.isInline) {
            layoutStringSuggestionsRow(suggestions);
        } else {
            layoutSuggestedWords(suggestedWords, center);
        }
    }

    /**
     * Plain strings always use the scrolling strip, whatever FeatureFlags.useStripLayout says.
     * They are kept in this.suggestions, and suggestedWords is left unchanged.
     */
    public void setSuggestions(List<String> suggestions) {
        wordsContainer.removeAllViews();
        if (moreSuggestionsView != null) {
            moreSuggestionsView.dismiss();
        }

        this.suggestions = suggestions;
        layoutStringSuggestions(suggestions);
    }

    /**
     * The gesture detector goes into the CandidatesContainer built by layoutCandidates. It does
     * not replace this view's own detector.
     */
    public void setPinyinSuggestions(List<String> suggestions, PinyinCallback callback, GestureDetector gesture) {
        wordsContainer.removeAllViews();
        if (moreSuggestionsView != null) {
            moreSuggestionsView.dismiss();
        }

        this.suggestions = suggestions;
        layoutPinyinSuggestions(suggestions, callback, gesture);
    }

    public Suggestion getSuggestedWords() {
        return suggestedWords;
    }

    /**
     * Show the strip with an add to dictionary hint.
     *
     * @param prefix the text to prompt.
     */
    public void showAddToDictionaryHint(String prefix) {
        // getWidth() is 0 until this view has been laid out, and then the width sums in
        // layoutTypedWordRow go negative.
        wordsContainer.removeAllViews();
        if (moreSuggestionsView != null) {
            moreSuggestionsView.dismiss();
        }

        String hint = getContext().getString(R.string.hint_add_to_dictionary);
        layoutTypedWordRow(prefix, getWidth(), hint);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Styler colours are loaded before the word views and the ellipsis drawable are made from
        // theme values.
        SuggestionStyler.setTopBarBackground(this);
        SuggestionStyler.loadColors();
        LayoutInflater.from(context).inflate(R.layout.function_word_view, this);
        wordsContainer = (LinearLayout) findViewById(R.id.words_container);
        entryContainer = (LinearLayout) findViewById(R.id.entry_container);

        // get widget attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView,
                defStyle, R.style.SuggestionStripView);
        // Attributes are read by raw index from the SuggestionStripView styleable, with defaults:
        // strip option 0, two popup rows, three slots, full side alpha, 0.4 centre ratio, full
        // popup width ratio.
        stripOption = a.getInt(18, 0);
        rowCount = a.getInt(6, 2);
        suggestionCount = a.getInt(20, 3);
        sideAlpha = UpdateUtils.getFraction(a, 0, 1.0f);
        typedWordRatio = UpdateUtils.getFraction(a, 1, 0.4f);
        moreSuggestionsWidthRatio = UpdateUtils.getFraction(a, 7, 1.0f);
        a.recycle();

        // Must run before the two lines below, which read element 0 of both pools.
        createWordViews();

        // load images
        int color = ThemeManager.getInstance().getColor("colorAutoCorrect", Color.TRANSPARENT);
        float textSize = getResources().getDimension(R.dimen.more_suggestions_hint_text_size);
        highlightDrawable = SuggestionStyler.createEllipsisDrawable(getResources(), textSize, color);

        // Gives divider 0 a measured width, which computeWordOffset and layoutTypedWordRow
        // subtract from the available width.
        dividerViews.get(0).measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Horizontal padding of one slot. The layouts subtract it once for each word slot.
        wordPadding = wordViews.get(0).getCompoundPaddingLeft() + wordViews.get(0).getCompoundPaddingRight();

        // init listeners
        gestureDetector = new GestureDetector(context, stripScrollListener);
        modalTolerance = getResources().getDimensionPixelOffset(R.dimen.more_suggestions_modal_tolerance);

        suggestionStrip = new SuggestionStrip(context);
        suggestionStrip.setCountInStrip(suggestionCount);
        suggestionStrip.setStripOption(stripOption);
        suggestionStrip.setWordListener(wordListener);
    }

    /**
     * Old entry managers are released before new ones are made. A null list just leaves the entry
     * container empty.
     */
    public void setEntries(List<EntryModel> entries) {
        entryContainer.removeAllViews();
        for (EntryManager manager : entryHolders) {
            manager.releaseEntries();
        }
        entryHolders.clear();
        if (entries != null) {
            for (EntryModel entryModel : entries) {
                View entryView = EntryFactory.createEntryView(entryModel, getContext());
                entryHolders.add(EntryFactory.createEntryAction(entryView, entryModel));
                entryContainer.addView(entryView);
            }
        }
    }

    /**
     * The three hint views are inflated together on first use, so checking typedWordView alone
     * covers the arrow and hint views too.
     */
    private void ensureHintViews() {
        if (typedWordView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            typedWordView = (TextView) inflater.inflate(R.layout.suggestion_word, null);
            arrowView = (TextView) inflater.inflate(R.layout.hint_add_to_dictionary, null);
            hintView = (TextView) inflater.inflate(R.layout.hint_add_to_dictionary, null);
        }
    }

    private void layoutSuggestedWords(Suggestion suggestions, boolean center) {
        // A static flag on PointerTracker is raised on every non-inline layout.
        PointerTracker.suggestionsUpdated = true;
        if (FeatureFlags.useStripLayout) {
            layoutScrollStrip(suggestions);
        } else {
            layoutWordViews(suggestions, center);
        }

        // After layout, listeners learn whether a more-suggestions control should show. When
        // nothing more exists, an open more-suggestions board is hidden so it never shows stale
        // words.
        if (hasMoreSuggestions) {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_SHOW_MORE_SUGGESTIONS, true));
        } else {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_SHOW_MORE_SUGGESTIONS, false));

            if (isMoreSuggestionsShowing()) {
                KeyboardUiHelper.hideBoard(BoardType.BOARD_MORE_SUGGESTION);
            }
        }
    }

    private void layoutStringSuggestions(List<String> suggestions) {
        layoutStringStrip(suggestions);

        if (hasMoreSuggestions) {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_SHOW_MORE_SUGGESTIONS, true));
        } else {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_SHOW_MORE_SUGGESTIONS, false));

            if (isMoreSuggestionsShowing()) {
                KeyboardUiHelper.hideBoard(BoardType.BOARD_MORE_SUGGESTION);
            }
        }
    }

    private void layoutPinyinSuggestions(List<String> suggestions, PinyinCallback callback, GestureDetector stripScroll) {
        layoutCandidates(suggestions, callback, stripScroll);

        if (hasMoreSuggestions) {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_SHOW_MORE_SUGGESTIONS, true));
        } else {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_SHOW_MORE_SUGGESTIONS, false));

            if (isMoreSuggestionsShowing()) {
                KeyboardUiHelper.hideBoard(BoardType.BOARD_MORE_SUGGESTION);
            }
        }
    }

    private void layoutWordViews(Suggestion suggestions, boolean center) {
        wordsContainer.removeAllViews();
        // In centre mode only the first suggestion is placed, but all suggestionCount slots are
        // still added so the row keeps its proportions.
        int wordCount = center ? 1 : suggestionCount;
        fillWordViews(suggestions, wordCount);

        int width = SuggestionStyler.getContentWidth(wordsContainer);
        // A container that has not been laid out reports 0. A dimension from KeyboardUiHelper is
        // then used so the offsets are not computed from zero.
        if (width == 0) {
            width = KeyboardUiHelper.getKeyboardHeightFromResources();
        }
        hasMoreSuggestions = suggestions.size() > suggestionCount;

        for (int i = 0; i < suggestionCount; i++) {
            int offset = computeWordOffset(i, width);
            TextView view = wordViews.get(i);
            // With three slots the middle index is 3 / 2 = 1. That slot gets the ellipsis when
            // there are more words than slots and the popup path, not the board panel, is used.
            if (!FeatureFlags.useBoardPanel && i == (suggestionCount / 2) && hasMoreSuggestions) {
                SuggestionStyler.styleTextView(wordViews.get(i), highlightDrawable, offset);
            } else {
                SuggestionStyler.styleTextView(wordViews.get(i), null, offset);
            }

            view.setGravity(Gravity.CENTER);
            wordsContainer.addView(view);
            // Weights come from computeWordWeight, so the centre slot gets typedWordRatio of the
            // row and the side slots share the rest.
            SuggestionStyler.setLinearWeight(view, computeWordWeight(i));
        }
    }

    private void layoutScrollStrip(Suggestion suggestions) {
        wordsContainer.removeAllViews();
        suggestionStrip.setSuggestedWords(suggestions);

        // The scroll view is made once and reused. removeAllViews detaches it on each layout, so
        // the else branch adds it back when it has no parent and scrolls to the start.
        if (scrollView == null) {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(true);
            wordsContainer.addView(scrollView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            scrollView.addView(suggestionStrip, new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        } else {
            scrollView.scrollTo(0, 0);

            ViewParent parent = scrollView.getParent();
            if (parent == null) {
                wordsContainer.addView(scrollView, new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

        int viewWidth = wordsContainer.getWidth();
        if (viewWidth == 0) {
            viewWidth = KeyboardUiHelper.getKeyboardHeightFromResources();
        }

        // More suggestions exist only when the strip's content is wider than the visible
        // container. For example, 1400 px of words in a 1080 px container gives true.
        hasMoreSuggestions = (viewWidth < suggestionStrip.getTotalContentWidth());
    }

    private void layoutCandidates(List<String> suggestions, PinyinCallback callback, GestureDetector stripScroll) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        wordsContainer.removeAllViews();
        suggestionStrip.setSuggestedWords(suggestions);
        // A new CandidatesContainer is inflated each time and becomes child 0, which
        // getCandidatesContainer relies on. The strip gets the words but is not added here; only
        // its content width is read below.
        CandidatesContainer candidatesContainer = (CandidatesContainer) inflater.inflate(R.layout.candidates_container, null);
        candidatesContainer.initialize(callback, stripScroll, null);
        wordsContainer.addView(candidatesContainer, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int viewWidth = wordsContainer.getWidth();
        if (viewWidth == 0) {
            viewWidth = KeyboardUiHelper.getKeyboardHeightFromResources();
        }

        hasMoreSuggestions = (viewWidth < suggestionStrip.getTotalContentWidth());
    }

    /**
     * Same attach-once and reattach logic as layoutScrollStrip, but fed with a list of strings.
     */
    private void layoutStringStrip(List<String> stringList) {
        wordsContainer.removeAllViews();
        suggestionStrip.setSuggestedWords(stringList);

        if (scrollView == null) {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(true);
            wordsContainer.addView(scrollView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            scrollView.addView(suggestionStrip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        } else {
            scrollView.scrollTo(0, 0);

            ViewParent parent = scrollView.getParent();
            if (parent == null) {
                wordsContainer.addView(scrollView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

        int viewWidth = wordsContainer.getWidth();
        if (viewWidth == 0) {
            viewWidth = KeyboardUiHelper.getKeyboardHeightFromResources();
        }

        hasMoreSuggestions = (viewWidth < suggestionStrip.getTotalContentWidth());
    }

    private void layoutTypedWordRow(String prefix, int width, String hint) {
        ensureHintViews();
        // Width left for the row: the total minus one divider, the padding of two slots and the
        // container's measured height. For example, 1000 − 2 − 40 − 100 = 858 px.
        int totalWidth = width - dividerViews.get(0).getMeasuredWidth() - (wordPadding * 2) - wordsContainer.getMeasuredHeight();
        int typedWordColor = ThemeManager.getInstance().getColor("colorTypedWord", Color.TRANSPARENT);
        int hintColor = ThemeManager.getInstance().getColor("colorAutoCorrect", Color.TRANSPARENT);

        // typed word
        typedWordView.setTextColor(typedWordColor);
        typedWordView.setText(prefix);
        // The typed word gets its ratio share of that width. With 858 px and a 0.4 ratio it gets
        // 343 px, and fitText shrinks the text to fit.
        int typedWidth = (int) (totalWidth * typedWordRatio);
        TextHelper.fitText(typedWordView, typedWidth, 0.6f);
        // The prefix is stored as a tag so getAddToDictionaryWord can read it back when any of the
        // three views is tapped.
        typedWordView.setTag(prefix);
        wordsContainer.addView(typedWordView);
        SuggestionStyler.setLinearWeight(typedWordView, typedWordRatio);

        // add divider
        if (dividerViews.get(0).getParent() != null) {
            ((ViewGroup) dividerViews.get(0).getParent()).removeView(dividerViews.get(0));
        }
        wordsContainer.addView(dividerViews.get(0));

        // add <-
        arrowView.setTextColor(hintColor);
        arrowView.setText("←");
        wordsContainer.addView(arrowView);

        // add wording hint
        hintView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        hintView.setTextColor(hintColor);
        hintView.setText(hint);
        // The hint gets what is left after the typed word and the arrow's current laid-out width.
        // Its text is scaled horizontally to that width instead of being resized.
        totalWidth -= typedWidth;
        totalWidth -= arrowView.getWidth();
        float ratio = TextHelper.measureScale(hintView, totalWidth);
        hintView.setTextScaleX(ratio);
        wordsContainer.addView(hintView);
        SuggestionStyler.setLinearWeight(hintView, 1 - typedWordRatio);

        // All three views commit the same word, so a tap anywhere in the hint row adds it to the
        // dictionary.
        typedWordView.setOnClickListener(addToDictionaryClickListener);
        arrowView.setOnClickListener(addToDictionaryClickListener);
        hintView.setOnClickListener(addToDictionaryClickListener);
    }

    private void layoutStringSuggestionsRow(Suggestion suggestions) {
        // At most five words show. With eight suggestions, count is 5 and hasMoreSuggestions
        // becomes true; with three it is false.
        int count = Math.min(suggestions.size(), 5);
        ThemeManager themeManager = ThemeManager.getInstance();
        int hintColor = themeManager.getColor("colorAutoCorrect", Color.TRANSPARENT);

        for (int i = 0; i < count; i++) {
            // Dividers go only between words, at indexes 1 to 4, so divider 0 stays free for the
            // add-to-dictionary row.
            if (i != 0) {
                wordsContainer.addView(dividerViews.get(i));
            }

            TextView view = wordViews.get(i);
            view.setEnabled(true);
            view.setTextColor(hintColor);
            // The tag is the suggestion index that wordClickListener reads. The compound drawable
            // is cleared so no ellipsis from a slot layout remains.
            view.setTag(i);
            view.setText(suggestions.getWord(i));
            view.setTextScaleX(1.0f);
            view.setCompoundDrawables(null, null, null, null);
            wordsContainer.addView(view);
            SuggestionStyler.setLinearWeight(view, 1);
        }

        hasMoreSuggestions = suggestions.size() > count;
    }

    private void fillWordViews(Suggestion suggestions, int count) {
        // All slots are wiped first, so a slot left unfilled this time keeps no text or index tag
        // from the last call, and a tap on it is ignored.
        for (int i = 0; i < suggestionCount; i++) {
            wordViews.get(i).setText(null);
            wordViews.get(i).setTag(null);
        }

        count = Math.min(suggestions.size(), count);
        for (int i = 0; i < count; i++) {
            // Suggestion i may land in a different slot, chosen by SuggestionStyler. The tag keeps
            // the suggestion index while the slot number feeds the hint digit and the colour.
            int position = SuggestionStyler.computeSlotPosition(i, suggestions, suggestionCount);
            TextView view = wordViews.get(position);
            view.setTag(i);
            CharSequence word = SuggestionStyler.formatSuggestion(suggestions, i, stripOption);

            // append the slot number as a superscript
            if (count > 1 && KeyboardManager.getInstance().isKeyHintEnabled()) {
                // With hints on and more than one word, the one-based slot number is appended and
                // styled as a small superscript. For "the" in slot 1 the text is "the2", with the
                // span on the character at index 3.
                SpannableStringBuilder builder = new SpannableStringBuilder(word + "" + (position + 1));
                builder.setSpan(new SuperscriptSpan(), word.length(), word.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new RelativeSizeSpan(0.75f), word.length(), word.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(builder);
            } else {
                view.setText(word);
            }

            // The centre check compares the suggestion index, not the slot, with the middle slot
            // index.
            boolean isCenter = (i == (suggestionCount / 2));
            view.setTextColor(SuggestionStyler.getSuggestionColor(position, suggestions, isCenter, sideAlpha));
        }
    }

    private int computeWordOffset(int position, int totalWidth) {
        // Pixels left for text after the per-slot padding and the dividers between slots. For
        // example, 1000 − 3×20 − 2×2 = 936; the centre slot then gets 374 and each side slot 280.
        int rest = totalWidth - (wordPadding * suggestionCount) - (dividerViews.get(0).getMeasuredWidth() * (suggestionCount - 1));
        float weight = computeWordWeight(position);
        return (int) (rest * weight);
    }

    private float computeWordWeight(int position) {
        // With three slots and a 0.4 ratio, slot 1 weighs 0.4 and slots 0 and 2 each weigh 0.6 / 2
        // = 0.3, so the weights add up to 1.
        return ((position == (suggestionCount / 2)) ? typedWordRatio : (1 - typedWordRatio)
                / (suggestionCount - 1));
    }

    /**
     * Reads the tag set in layoutTypedWordRow, so typedWordView exists only after
     * showAddToDictionaryHint has run once.
     */
    public String getAddToDictionaryWord() {
        return (String) typedWordView.getTag();
    }

    private View.OnClickListener addToDictionaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (wordListener != null) {
                wordListener.onWordChosen(getAddToDictionaryWord());
            }

            // The chosen word is logged through EventBridge as a personal-dictionary save event.
            EventBridge.sendDetailedEvent(getContext(), "persondictionary_keyboard", "save", "item", "w", getAddToDictionaryWord());

            // The hint row is cleared and an event is posted to switch the top bar back to the
            // entry row.
            wordsContainer.removeAllViews();
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_SWITCH_ENTRY));
        }
    };
    private View.OnClickListener wordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Only word views carry Integer tags. Dividers and cleared slots have none, so taps on
            // them fall through here.
            if (!(tag instanceof Integer)) {
                return;
            }
            int index = (Integer) tag;

            // Guards against a tag left over from an older, longer suggestion list.
            if (index >= suggestedWords.size()) {
                return;
            }

            onWordSelected(index);
        }
    };

    private View.OnLongClickListener wordLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Code -1 is sent through InputSender before the popup opens. The long-press listener
            // is only attached when the board panel flag is off.
            InputSender.getInstance().sendCode(-1, FunctionWordView.this);
            return showMoreSuggestions();
        }
    };

    private void createWordViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Theme type 2 uses the flat divider layout. The font is looked up once and shared by all
        // 18 word views.
        final boolean useFlatIcons = (ThemeManager.getInstance().getThemeType() == 2);
        Typeface typeface = Typeface.DEFAULT;
        if (Font.isSupport()) {
            typeface = Font.getInstance().getFontType(getContext().getApplicationContext());
        }
        for (int i = 0; i < 18; i++) {
            TextView wordView = (TextView) inflater.inflate(R.layout.suggestion_word, null);
            wordView.setTypeface(typeface);
            wordView.setOnClickListener(wordClickListener);
            if (!FeatureFlags.useBoardPanel) {
                wordView.setOnLongClickListener(wordLongClickListener);
            }
            wordViews.add(wordView);

            View divider;
            if (useFlatIcons) {
                divider = inflater.inflate(R.layout.suggestion_divider_flat, null);
            } else {
                divider = inflater.inflate(R.layout.suggestion_divider, null);
            }

            // Dividers get the word click listener too, but their tag is never set, so the
            // listener returns without selecting.
            divider.setOnClickListener(wordClickListener);
            dividerViews.add(divider);
        }
    }

    public boolean isMoreSuggestionsShowing() {
        // Checks the board panel or the popup view, matching the FeatureFlags.useBoardPanel mode
        // in use.
        if (FeatureFlags.useBoardPanel) {
            MoreSuggestionsPanel panel = (MoreSuggestionsPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_MORE_SUGGESTION);
            return panel != null && panel.isShown();
        } else {
            return moreSuggestionsView != null && moreSuggestionsView.isShowing();
        }
    }

    private boolean showMoreSuggestions() {
        // The popup only opens when no floating window is shown, a parent keyboard exists and the
        // last layout found more suggestions.
        if (FloatingManager.getInstance().isFloatingShown()) {
            return false;
        }

        Keyboard parentKeyboard = KeyboardUiHelper.getKeyboard();
        if (parentKeyboard == null) {
            return false;
        }

        if (!hasMoreSuggestions) {
            return false;
        }

        // The popup container, view and builder are made together on first use and reused
        // afterwards.
        if (moreSuggestionsContainer == null) {
            moreSuggestionsContainer = LayoutInflater.from(getContext()).inflate(
                    R.layout.more_suggestions, null);
            moreSuggestionsView = (MoreSuggestionsView) moreSuggestionsContainer
                    .findViewById(R.id.more_suggestions_view);
            moreSuggestionsPanel = new MoreSuggestionsBuilder(getContext(), moreSuggestionsView);
        }

        // The popup may use this view's width minus the container's side padding. The builder gets
        // that as the limit and a narrower target scaled by moreSuggestionsWidthRatio.
        final int maxWidth = getWidth() - moreSuggestionsContainer.getPaddingLeft()
                - moreSuggestionsContainer.getPaddingRight();
        moreSuggestionsPanel.update(suggestedWords, suggestionCount, maxWidth,
                (int) (maxWidth * moreSuggestionsWidthRatio), rowCount, parentKeyboard);
        moreSuggestionsView.setKeyboard(moreSuggestionsPanel.getKeyboard());
        moreSuggestionsContainer.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        final int pointX = getWidth() / 2;
        // The anchor is the horizontal centre, with a negative y that raises the popup above this
        // view by the bottom gap.
        final int pointY = -getResources().getDimensionPixelOffset(R.dimen.more_suggestions_bottom_gap);

        moreSuggestionsView.showAt(this, panelListener, pointX, pointY, moreSuggestionsListener);
        // The drag tracking restarts from the touch that opened the popup. Slot pressed states are
        // cleared so no word stays highlighted under it.
        modalDragged = false;
        panelOriginX = touchX;
        panelOriginY = touchY;

        for (int i = 0; i < suggestionCount; i++) {
            wordViews.get(i).setPressed(false);
        }
        return true;
    }

    /**
     * Dismisses the suggestion strip.
     */
    public void dismissStrip() {
        if (suggestionStrip != null) {
            suggestionStrip.detach();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is open every event is consumed here, so the strip underneath gets no
        // touches.
        if (moreSuggestionsView != null && moreSuggestionsView.isShowing()) {
            final int index = ev.getActionIndex();
            final int x = (int) ev.getX(index);
            final int y = (int) ev.getY(index);

            if (modalDragged) {
                // After a drag, coordinates are turned into the popup's local frame and the event
                // is passed to it directly.
                ev.setLocation(moreSuggestionsView.toLocalX(x), moreSuggestionsView.toLocalY(y));
                moreSuggestionsView.onTouchEvent(ev);
            } else {
                final int action = ev.getAction();

                // still near the point where the panel was opened
                if (Math.abs(x - panelOriginX) < modalTolerance && panelOriginY - y < modalTolerance) {
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                        modalDragged = true;
                        moreSuggestionsView.cancel();
                    }
                } else {
                    modalDragged = true;
                }
            }
            return true;
        }

        // Recorded before gestures are checked, so showMoreSuggestions uses where this touch was
        // as the popup origin.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();

        if (!FeatureFlags.useBoardPanel && gestureDetector.onTouchEvent(ev)) {
            return true;
        }

        // disable popup back panel
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            PopupManager popupManager = PopupManager.getInstance();
            if (popupManager.isAnyShowing()) {
                popupManager.pauseCurrent();
                if (popupManager.isCurrentBackEnabled()) {
                    popupManager.dismissCurrent();
                    if (popupManager.isCurrentBlocking()) {
                        return true;
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public void selectWord(int index, boolean speakOut) {
        Locale currentLocale = KeyboardUiHelper.getCurrentLocale();

        // Chinese locales pick from the strip. Other languages go through onWordSelected, where
        // speakOut keeps the index unchanged.
        if (KeyboardUiHelper.isLanguage(currentLocale, "zh")) {
            suggestionStrip.pickItemAt(index);
        } else {
            onWordSelected(speakOut ? index : mapSelectedIndex(index));
        }
    }

    private int mapSelectedIndex(int index) {
        // With more than one suggestion, indexes 0 and 1 are swapped and the rest are kept. For
        // example, with three words index 0 becomes 1 and index 2 stays 2.
        if (suggestedWords.size() > 1) {
            if (index == 0) {
                return 1;
            }
            if (index == 1) {
                return 0;
            }
        }

        return index;
    }

    private void onWordSelected(int index) {
        // An index past the current list is dropped, so a late pick after the list shrank selects
        // nothing.
        if (index >= suggestedWords.size()) {
            return;
        }

        SuggestedWordInfo wordInfo = suggestedWords.getWordInfo(index);
        Vector words = new Vector<>();
        Vector dictTypes = new Vector<>();
        int wordCount = suggestedWords.size() > 3 ? 3 : suggestedWords.size();

        for (int i = 0; i <= Math.max(index, wordCount - 1); i++) {
            words.add(suggestedWords.getWord(i));
        }
        for (int i = 0; i <= Math.max(index, wordCount - 1); i++) {
            SuggestedWordInfo tmpWordInfo = suggestedWords.getWordInfo(i);
            if (tmpWordInfo != null && tmpWordInfo.dictionary != null && tmpWordInfo.dictionary.mDictType != null) {
                dictTypes.add(tmpWordInfo.dictionary.mDictType);
            }
        }

        // The word listener gets the index and its word info. With no listener set, the selection
        // has no effect.
        if (wordListener != null) {
            wordListener.onSuggestionResult(index, wordInfo);
        }
    }

    public CandidatesContainer getCandidatesContainer() {
        try {
            if (wordsContainer != null) {
                // Child 0 is a CandidatesContainer only after a Pinyin layout. Otherwise the cast
                // fails, the exception is caught and null is returned.
                return ((CandidatesContainer) wordsContainer.getChildAt(0));
            }
        } catch (Exception e) {
        }
        return null;
    }
}
