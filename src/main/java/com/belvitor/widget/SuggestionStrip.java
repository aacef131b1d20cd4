/*
 * A single horizontal row of suggestion words that builds its own items, draws them, and turns
 * taps into picks. It runs in one of two modes. Mode 0 is backed by a Suggestion object, and a
 * pick is reported to the word callback. Mode 1 is backed by a plain string list, and a pick is
 * forwarded by index to the engine for the current language. Either setSuggestedWords overload
 * rebuilds the items, their hit bounds and the total width, then requests layout so onMeasure can
 * report that width. A touch held on a word for the delay opens a delete popup instead of picking;
 * a matching EventBus event then removes the word.
 */
package com.belvitor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.core.dictionary.internal.file.FileDictionary;
import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.hangul.HangulComposer;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.pinyin.PinyinInputController;
import com.android.inputmethod.suggestion.JapaneseEngine;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.DefaultVirtualViewHelper;
import com.belvitor.accessibility.SuggestionViewHelper;
import com.belvitor.accessibility.VirtualViewHelper;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.connection.WordCallback;
import com.belvitor.inputmethod.keyboard.pop.DeleteSuggestedWordsPopup;
import com.belvitor.inputmethod.keyboard.pop.PopupData;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper.SuggestionStyler;
import com.belvitor.keyboardtheme.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuggestionStrip extends View {

    /**
     * Delay in milliseconds before the queued handler message counts the touch as a long press.
     */
    private static final int DELAY_SHOW_POPUP = 600;
    /**
     * Set to 0 by the Suggestion overload of setSuggestedWords and to 1 by the List overload;
     * pickItem and onMessageEvent branch on it.
     */
    private int mode = 0;
    private int startPadding;
    private int endPadding;
    private int itemSpacing;
    /**
     * Full row width including both paddings; recomputed by each layout method and reported as the
     * measured width.
     */
    private int contentWidth;
    private Drawable divider;
    private TextPaint textPaint;
    private int alpha;
    /**
     * Passed to the slot position computation, and the item at index countInStrip / 2 is flagged
     * as the centre one when picking its colour.
     */
    private int countInStrip;
    private int stripOption;
    private VirtualViewHelper<SuggestionStrip> accessibilityHelper;
    /**
     * Every loop that walks this list in drawing, hit testing and layout locks on the list itself.
     */
    private final List<StripItem> items = new ArrayList<>();
    /**
     * In mode 0 this is rebuilt from the non-empty item texts; in mode 1 it is the source list
     * that items are built from.
     */
    private final List<String> suggestions = new ArrayList<>();
    private Suggestion suggestedWords;
    private WordCallback wordListener;
    private StripItem pressedItem;
    /**
     * Set by the handler when the delayed message fires, so the ACTION_UP that ends the same touch
     * does not also pick the word.
     */
    private boolean longPressed;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message o) {
            longPressed = true;
            showPopup((String) o.obj);
        }
    };


    /**
     * Bounds hold the horizontal hit area, including half the item spacing on each side; index is
     * the position in the source list used when picking.
     */
    public abstract class StripItem {
        final Rect bounds = new Rect();
        int index;

        abstract int getWidth();

        abstract void draw(Canvas canvas, int left);

        abstract int getHeight();

        abstract void measure();

        public Rect getBounds() {
            return bounds;
        }
    }

    class WordItem extends StripItem {
        String text;
        String subText;
        int color;
        int textWidth;
        int textHeight;
        Drawable icon;
        private int width;

        WordItem() {
            //default constructor
        }

        @Override
        void draw(Canvas canvas, int left) {
            // Baseline sits half the text size below the view's centre, e.g. text size 40 in a 120
            // px view gives (40 + 120) / 2 = 80.
            int textBot = (getHeight() + SuggestionStrip.this.getHeight()) / 2;
            TextPaint textPaint = getTextPaint();
            textPaint.setColor(color);
            canvas.drawText(text, left, textBot, textPaint);
            if (!TextUtils.isEmpty(subText)) {
                // The number hint follows the word directly and is raised by half the text height,
                // so it reads as a superscript.
                canvas.drawText(subText, left + textWidth, textBot - textHeight / 2, textPaint);
            }
            if (icon != null) {
                int saveCount = canvas.save();
                // Only x is translated, so the divider is drawn at the item's right edge with the
                // vertical placement its own bounds give it.
                canvas.translate(left + width - icon.getBounds().width(), 0);
                icon.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }

        @Override
        int getWidth() {
            return width;
        }

        @Override
        int getHeight() {
            return textHeight;
        }

        @Override
        void measure() {
            TextPaint textPaint = getTextPaint();
            // Height is taken from the text size rather than measured glyphs; width is the word
            // plus the hint plus the divider, which matches where draw places each part.
            textWidth = (int) StaticLayout.getDesiredWidth(text, textPaint);
            textHeight = (int) getTextPaint().getTextSize();
            width = textWidth;
            if (!TextUtils.isEmpty(subText)) {
                width += (int) StaticLayout.getDesiredWidth(subText, textPaint);
            }
            if (icon != null) {
                width += icon.getBounds().width();
            }
        }

    }

    public StripItem getItem(int index) {
        return items.get(index);
    }

    public SuggestionStrip(Context context) {
        super(context);
        init();

    }

    private void init() {
        startPadding = (int) getContext().getResources().getDimension(R.dimen.suggestion_padding);
        endPadding = (int) getContext().getResources().getDimension(R.dimen.suggestion_padding);
        // Spacing is exactly twice the padding, so an empty row works out to padding minus spacing
        // plus padding, which is zero.
        itemSpacing = (int) getContext().getResources().getDimension(R.dimen.suggestion_padding) * 2;
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.suggestion_text_size));

        if (divider == null) {
            // Theme type 2 selects the alternate divider drawable.
            boolean isDolomite = ThemeManager.getInstance().getThemeType() == 2;
            if (isDolomite) {
                divider = getContext().getResources().getDrawable(R.drawable.suggestions_strip_divider_dolomite);
            } else {
                divider = getContext().getResources().getDrawable(R.drawable.suggestions_strip_divider);
            }
        }

        // One drawable with fixed bounds is shared by every word item as its divider.
        divider.setBounds(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        setHorizontalFadingEdgeEnabled(true);
        setDrawingCacheEnabled(false);
        setClickable(true);
        accessibilityHelper = createHelper();
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);

        // The check keeps a repeated registration from happening when this object is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Must be called by the owner when the strip is discarded, or the default EventBus keeps a
     * reference to this view.
     */
    public void detach() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private VirtualViewHelper<SuggestionStrip> createHelper() {
        if (FeatureFlags.useAccessibilityV2) {
            return new SuggestionViewHelper(this);
        } else {
            return new DefaultVirtualViewHelper<SuggestionStrip>(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent uiEvent) {
        // Only in mode 0: the word is removed from the held Suggestion object itself, then the row
        // is rebuilt through the same setter.
        if (uiEvent.type == UiEvent.EventType.FUNCTION_SUGGESTED_WORD_DELETED && mode == 0 && suggestedWords != null) {
            suggestedWords.removeWord((String) uiEvent.data);
            setSuggestedWords(suggestedWords);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width ignores the spec and always equals the content width, so a parent can scroll the
        // whole row; height follows the spec.
        setMeasuredDimension(contentWidth, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout may run before the view had a measured height, so vertical bounds are refreshed
        // here with the final height.
        super.onLayout(changed, left, top, right, bottom);
        for (StripItem item : items) {
            item.bounds.top = 0;
            item.bounds.bottom = getMeasuredHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Advances by width plus spacing from startPadding, the same steps the layout methods use,
        // so drawing lines up with the hit bounds.
        int x = startPadding;
        synchronized (items) {
            for (final StripItem item : items) {
                item.draw(canvas, x);
                x += item.getWidth() + itemSpacing;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        final int action = me.getAction();
        final int x = (int) me.getX();
        final int y = (int) me.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                pressedItem = findItemAt(x, y);
                if (pressedItem instanceof WordItem) {
                    scheduleLongPress(((WordItem) pressedItem).text.toString());
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                pressedItem = null;
                cancelScheduledLongPress();
                break;
            case MotionEvent.ACTION_UP:
                StripItem releasedItem = findItemAt(x, y);
                // A pick needs the release to land on the item that was pressed and the long press
                // not to have fired.
                if (pressedItem == releasedItem && pressedItem != null && !longPressed) {
                    pickItem(releasedItem);
                }
                pressedItem = null;
                cancelScheduledLongPress();
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private boolean isSuggestionEnabled() {
        return FeatureFlags.useSuggestionInput && (InputTypeUtils.isPasswordInput() || InputTypeUtils.isEmailInput());
    }

    /**
     * Long presses are only scheduled when suggestion input is enabled and the field is a password
     * or email field; cancelScheduledLongPress uses the same check.
     */
    private void scheduleLongPress(String text) {
        if (!isSuggestionEnabled())
            return;

        // Clears any earlier pending message so at most one long press is queued at a time.
        handler.removeMessages(0);
        Message msg = handler.obtainMessage(0, text);
        handler.sendMessageDelayed(msg, DELAY_SHOW_POPUP);
    }

    private void cancelScheduledLongPress() {
        if (!isSuggestionEnabled())
            return;

        handler.removeMessages(0);
    }

    private void showPopup(String text) {
        if (FileDictionary.isNullOrEmpty(text))
            return;

        // Feedback constant 0 is the standard long-press haptic.
        performHapticFeedback(0);
        PopupData popupData = new PopupData();
        // The word is passed to the popup under key 0.
        popupData.put(0, text);
        PopupManager.getInstance().show(DeleteSuggestedWordsPopup.class, popupData);
    }

    /**
     * Only x is tested, against the half-open range [left, right); neighbouring bounds meet
     * exactly, so a point on a shared edge belongs to the item on the right.
     */
    private StripItem findItemAt(int x, int y) {
        synchronized (items) {
            for (StripItem item : items) {
                if (item.bounds.left <= x && item.bounds.right > x)
                    return item;
            }
        }
        return null;
    }

    /**
     * Same hit test as findItemAt but returns the list position, or -1 when no item covers x.
     */
    public int indexAt(int x, int y) {
        synchronized (items) {
            final int size = items.size();
            for (int i = 0; i < size; i++) {
                StripItem item = items.get(i);
                if (item.bounds.left <= x && item.bounds.right > x)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Sums item widths without padding or spacing and returns the first index whose running total
     * exceeds the view width, e.g. widths 100, 150, 200 in a 300 px view give totals 100, 250,
     * 450, so 2. It returns the last index if all fit, and -1 when empty.
     */
    public int getLastVisibleItemIndex() {
        synchronized (items) {
            int lastWidth = 0;
            int x = getMeasuredWidth();
            int lastIndex = -1;
            for (StripItem item : items) {
                lastIndex++;
                lastWidth += item.getWidth();
                if (lastWidth > x)
                    return lastIndex;
            }
            return lastIndex;
        }
    }

    private void layoutSuggestedWords() {
        synchronized (items) {
            items.clear();
            suggestions.clear();
            contentWidth = 0;

            //Create suggestion word items
            for (int i = 0; i < suggestedWords.size(); i++) {
                WordItem wi = new WordItem();
                wi.index = i;
                wi.text = SuggestionStyler.formatSuggestion(suggestedWords, i, stripOption).toString();
                final int position = SuggestionStyler.computeSlotPosition(i, suggestedWords, countInStrip);
                wi.color = SuggestionStyler.getSuggestionColor(position, suggestedWords, i == countInStrip / 2, alpha);

                // Every word except the last gets the divider drawn after it.
                if (i != suggestedWords.size() - 1) {
                    wi.icon = divider;
                }
                // Number hints 1 to 9 go on the first nine words only.
                if (KeyboardManager.getInstance().isKeyHintEnabled() && i < 9) {
                    wi.subText = String.valueOf(i + 1);
                }
                items.add(wi);
                // Empty texts are skipped here, so positions in suggestions can differ from item
                // indices.
                if (!TextUtils.isEmpty(wi.text))
                    suggestions.add(wi.text);
            }

            //Measure the word items
            contentWidth += startPadding;
            for (StripItem item : items) {
                item.measure();
                item.bounds.top = 0;
                item.bounds.bottom = getMeasuredHeight();
                // Example with padding 10, spacing 20 and widths 100 and 80: item 0 spans 0 to
                // 120, item 1 spans 120 to 220, and the row ends at 230 - 20 + 10 = 220.
                item.bounds.left = Math.max(0, contentWidth - itemSpacing / 2);
                contentWidth += item.getWidth();
                item.bounds.right = contentWidth + itemSpacing / 2;
                contentWidth += itemSpacing;
            }
            // Drops the spacing added after the last item before the end padding is added.
            contentWidth -= itemSpacing;
            contentWidth += endPadding;
        }
    }

    /**
     * Builds items from the existing strings list, which it does not clear, using one uniform
     * typed-word colour for all of them.
     */
    private void layoutStringSuggestions() {
        synchronized (items) {
            items.clear();
            contentWidth = 0;

            //Create string items
            for (int i = 0; i < suggestions.size(); i++) {
                WordItem wi = new WordItem();
                wi.index = i;
                wi.text = suggestions.get(i);
                wi.color = SuggestionStyler.getTypedWordColor();

                if (i != suggestions.size() - 1) {
                    wi.icon = divider;
                }
                if (KeyboardManager.getInstance().isKeyHintEnabled() && i < 9) {
                    wi.subText = String.valueOf(i + 1);
                }
                items.add(wi);
            }

            //Measure the string items
            contentWidth += startPadding;
            for (StripItem item : items) {
                item.measure();
                item.bounds.top = 0;
                item.bounds.bottom = getMeasuredHeight();
                item.bounds.left = Math.max(0, contentWidth - itemSpacing / 2);
                contentWidth += item.getWidth();
                item.bounds.right = contentWidth + itemSpacing / 2;
                contentWidth += itemSpacing;
            }
            contentWidth -= itemSpacing;
            contentWidth += endPadding;
        }
    }

    /**
     * Passes the item's index to the Korean composer or the Japanese engine when that language is
     * current, and to the Pinyin controller otherwise.
     */
    private void deleteWord(StripItem item) {
        int index = item.index;
        if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
            HangulComposer.getInstance().selectSuggestion(index);
        } else if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            JapaneseEngine.getInstance().selectSuggestion(index);
        } else {
            PinyinInputController.getInstance().selectCandidate(index);
        }
    }

    public void pickItem(StripItem item) {
        if (mode == 1) {
            deleteWord(item);
        } else {
            int index = item.index;
            // Returns early when the index is negative or no Suggestion object is set.
            if (index < 0 || suggestedWords == null || index > suggestedWords.size())
                return;

            Suggestion.SuggestedWordInfo swk = suggestedWords.getInfo(index);
            if (wordListener != null)
                wordListener.onSuggestionResult(index, swk);
        }
    }

    /**
     * The index is a position in the item list, as returned by indexAt.
     */
    public void pickItemAt(int index) {
        pickItem(getItem(index));
    }


    /**
     * The Suggestion is kept by reference, and the delete event later modifies it in place.
     */
    public void setSuggestedWords(Suggestion words) {
        mode = 0;
        suggestedWords = words;
        layoutSuggestedWords();
        requestLayout();
    }

    /**
     * Copies the given strings, so later changes to the caller's list do not affect the strip.
     */
    public void setSuggestedWords(List<String> words) {
        mode = 1;
        suggestions.clear();
        suggestions.addAll(words);
        layoutStringSuggestions();
        requestLayout();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // The accessibility helper gets the event first and only falls back to the default
        // handling when it declines.
        if (accessibilityHelper.handleHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (accessibilityHelper.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        accessibilityHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public int getTotalContentWidth() {
        return contentWidth;
    }

    /**
     * Returns the live internal list, which the next layout clears and refills.
     */
    public List<String> getSuggestions() {
        return suggestions;
    }

    private TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * Only read when colours are computed, so a new value shows after the next setSuggestedWords
     * call.
     */
    public void setAlphaObsoleted(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Takes effect at the next mode 0 layout, since no relayout is triggered here.
     */
    public void setCountInStrip(int count) {
        this.countInStrip = count;
    }

    /**
     * Passed to the suggestion formatter at the next mode 0 layout.
     */
    public void setStripOption(int option) {
        this.stripOption = option;
    }

    public void setWordListener(WordCallback wordListener) {
        this.wordListener = wordListener;
    }
}
