/*
 * Keyboard top strip that stacks word, entry, number, paste, email and calculator views and keeps
 * at most one of them visible. Each child is created on first use, added full size and hidden.
 * Every show method that switches hides all existing children and then reveals one. The switching
 * is driven by KeyboardManager suggestions, clipboard changes and EventBus UiEvent messages, all
 * registered on attach and removed on detach. The strip starts on the entry view, or on the number
 * view when the device is locked.
 */
package com.belvitor.inputmethod.keyboard.ui.view.function;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.floating.FloatingState;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.connection.InputCallback;
import com.belvitor.inputmethod.keyboard.connection.KeyboardListenerAdapter;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.calc.CalcEntry;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent.EventType;
import com.belvitor.inputmethod.keyboard.ui.helper.EntryFactory;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.ClipboardManager;
import com.belvitor.lock.DeviceLockState;
import com.belvitor.util.Logger;
import com.belvitor.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FunctionStripView extends RelativeLayout {
    private FunctionWordView wordView;
    private EntryView entryView;
    private NumsView numsView;
    private PasteView pasteView;
    private EmailView emailView;
    private IntelligentCalcView calcView;

    /**
     * Reacts to engine output: suggestion updates choose between the entry and word views, and a
     * committed word may bring an add-to-dictionary hint.
     */
    private InputCallback keyListener = new KeyboardListenerAdapter() {

        @Override
        public void onSuggestionsReady(Suggestion suggestion, boolean isPrediction) {
            // A visible paste prompt wins: the suggestion is dropped without even updating the
            // word view.
            if (getPasteView().getVisibility() == VISIBLE) {
                return;
            }
            // With the menu board open, the visible view is kept, but the word view still receives
            // the suggestions below.
            if (!KeyboardUiHelper.isMenuBoardOpen()) {
                Panel calcPanel = KeyboardUiHelper.getBoard(BoardType.BOARD_INTELLIGENT_CALC);
                // Empty or null suggestions fall back to the entry view, unless both the calc
                // board and the calc strip are showing. The same guard keeps the calculator in
                // place when words arrive.
                if (suggestion == null || suggestion.isEmpty()) {
                    if (calcPanel == null || !calcPanel.isShown() || calcView == null || calcView.getVisibility() != VISIBLE) {
                        showEntryView();
                    }
                } else {
                    // Switches only when the word view is hidden, so repeated suggestions do not
                    // hide and re-show it.
                    if (getWordView().getVisibility() == INVISIBLE) {
                        if (calcPanel == null || !calcPanel.isShown() || calcView == null || calcView.getVisibility() != VISIBLE) {
                            showWordView();
                        }
                    }
                }
            }
            // Reached on every path past the paste check. On the first call it also creates the
            // word view.
            getWordView().setSuggestedWords(suggestion, isPrediction);
        }

        @Override
        public void onTextCommitted(String sequence) {
            getWordView().showAddToDictionaryHint(sequence);
        }

    };

    /**
     * Fires on clipboard text changes, but offers the paste prompt only when the manager reports
     * the clip as new.
     */
    private ClipboardManager.ClipboardTextListener textListener = new ClipboardManager.ClipboardTextListener() {
        @Override
        public void onTextChanged(CharSequence sequence) {
            if (ClipboardManager.getInstance().hasNewClip()) {
                showPasteView(String.valueOf(sequence));
            }
        }
    };
    /**
     * A state change while the paste prompt is showing returns the strip to entries. When
     * isViewable is true, it also logs a cancel event for copy_paste_tip with channel input.
     */
    private ClipboardManager.ClipboardStateListener copyPasteListener = new ClipboardManager.ClipboardStateListener() {

        @Override
        public void onStateChanged(boolean isViewable) {
            if (pasteView != null && pasteView.getVisibility() == VISIBLE) {
                showEntryView();
                if (isViewable) {
                    Analytics.EventParams params = Analytics.newParams();
                    params.put("channel", "input");
                    EventBridge.endEventFull(getContext(), "copy_paste_tip", "cancel", "click", params);
                }
            }

        }
    };

    public FunctionStripView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    public FunctionStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewUtils.refreshLayout(this);
        Drawable bg = ThemeManager.getInstance().getDrawable("suggestionStripBackground");
        setBackground(bg);
        // Creates the entry view, or the number view when locked, so the strip has content from
        // the start.
        showEntryView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners and the EventBus subscription exist only while attached. EventBus rejects
        // registering the same subscriber twice, so this call is paired with the unregister in
        // onDetachedFromWindow.
        KeyboardManager.getInstance().addInputCallback(keyListener);
        ClipboardManager.getInstance().addTextListener(textListener);
        ClipboardManager.getInstance().addStateListener(copyPasteListener);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KeyboardManager.getInstance().removeInputCallback(keyListener);
        ClipboardManager.getInstance().removeListeners();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers events on the UI thread, which the view changes here require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == EventType.FUNCTION_SWITCH_ENTRY) {
            showEntryView();
        } else if (event.type == EventType.KEYBOARD_REFRESH) {

            // KEYBOARD_REFRESH chooses by priority. A new clip comes first, then the number layout
            // when not floating. Email input comes next, and it falls back to entries when the
            // email flag is set. After that come entries, but only while the menu board is closed.
            ViewUtils.refreshLayout(FunctionStripView.this);
            if (ClipboardManager.getInstance().hasNewClip()) {
                showPasteView(ClipboardManager.getInstance().getClipText());
            } else if (KeyboardUiHelper.shouldUseNumberLayout() && !FloatingState.isFloatingEnabled()) {
                showNumsView();
            } else if (InputTypeUtils.isEmailInput()) {
                if (FeatureFlags.disableEmailSuggest) {
                    showEntryView();
                } else {
                    showEmailView();
                }
            } else if (!KeyboardUiHelper.isMenuBoardOpen()) {
                // Leave the strip as is while the intelligent calc board is showing
                Panel calcPanel = KeyboardUiHelper.getBoard(BoardType.BOARD_INTELLIGENT_CALC);
                if(calcPanel == null || !calcPanel.isShown()) {
                    showEntryView();
                }
            }
        } else if (event.type == EventType.AUTO_CALC) {
            showCalcView();
        } else if (event.type == EventType.TOP_BAR_REFRESH) {
            refreshEntryView();
        }
    }

    public void showEntryView() {
        // Exceptions from the keyguard service lookup or from view setup are caught here and not
        // passed to callers such as the constructor.
        try {
            KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);

            // A locked device, or a keyguard restricting input, gets the number view instead of
            // entries.
            if (DeviceLockState.isLocked() || km.inKeyguardRestrictedInputMode()) {
                showNumsView();
            } else {
                hideAllViews();
                getEntryView().setVisibility(VISIBLE);
            }

        } catch (Exception e) {

        }
    }

    public void showNumsView() {
        hideAllViews();
        getNumsView().setVisibility(VISIBLE);
    }

    public void showEmailView() {
        // When email suggestions are not allowed, this returns before hiding anything, so the
        // current view stays.
        if (!KeyboardManager.getInstance().canShowEmailSuggestion()) {
            return;
        }
        hideAllViews();
        getEmailView().setVisibility(VISIBLE);
        getEmailView().setCloseVisiable(VISIBLE);
    }

    public void showWordView() {
        hideAllViews();
        getWordView().setVisibility(VISIBLE);
    }

    public void showPasteView(String content) {
        // A showing calc board is closed first, with its result view hidden, so the paste prompt
        // replaces it.
        Panel calcPanel = KeyboardUiHelper.getBoard(BoardType.BOARD_INTELLIGENT_CALC);
        if (calcPanel != null && calcPanel.isShown()) {
            View result = ((CalcEntry) calcPanel).getResultView();
            if (result != null) {
                result.setVisibility(View.INVISIBLE);
            }
            KeyboardUiHelper.hideBoard(BoardType.BOARD_INTELLIGENT_CALC);
        }
        hideAllViews();
        // The strip itself may be hidden, so it is made visible for the prompt to be seen.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        getPasteView().setVisibility(VISIBLE);
        getPasteView().showText(content);
    }

    public void showCalcView() {
        hideAllViews();
        getFunctionIntelligentCalcView().setVisibility(VISIBLE);
    }

    /**
     * Touches only children that already exist, and the email close control too. INVISIBLE rather
     * than GONE keeps them in layout.
     */
    private void hideAllViews() {
        if (wordView != null) {
            wordView.setVisibility(INVISIBLE);
        }
        if (emailView != null) {
            emailView.setVisibility(INVISIBLE);
            emailView.setCloseVisiable(INVISIBLE);
        }
        if (entryView != null) {
            entryView.setVisibility(INVISIBLE);
        }
        if (numsView != null) {
            numsView.setVisibility(INVISIBLE);
        }
        if (pasteView != null) {
            pasteView.setVisibility(INVISIBLE);
        }

        if (calcView != null) {
            calcView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Creates the word view on first call and wires it to the keyboard's word callback and the
     * suggestion entries. It is added full size and stays hidden until a show method reveals it.
     */
    public FunctionWordView getWordView() {
        if (wordView == null) {
            wordView = new FunctionWordView(getContext());
            wordView.setWordListener(KeyboardManager.getInstance().getWordCallback());
            wordView.setEntries(EntryFactory.getSuggestionEntries());
            // Hidden from accessibility services on KitKat and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wordView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            addView(wordView, fullSizeParams());
            wordView.setVisibility(INVISIBLE);
        }
        return wordView;
    }

    public EntryView getEntryView() {
        if (entryView == null) {
            entryView = new EntryView(getContext());
            entryView.setEntries(EntryFactory.getFunctionEntries());
            addView(entryView, fullSizeParams());
            entryView.setVisibility(INVISIBLE);
        }
        return entryView;
    }

    /**
     * Acts only on an existing entry view, since getEntryView loads the current entries when it
     * creates one. setEntries still rebuilds only for a different list instance.
     */
    public void refreshEntryView() {
        if (entryView != null) {
            Logger.e("refreshEntryView");
            entryView.setEntries(EntryFactory.getFunctionEntries());
        }
    }

    private EmailView getEmailView() {
        if (emailView == null) {
            emailView = new EmailView(getContext());
            addView(emailView, fullSizeParams());
            emailView.setVisibility(INVISIBLE);
            emailView.setCloseVisiable(INVISIBLE);
        }
        return emailView;
    }

    private PasteView getPasteView() {
        if (pasteView == null) {
            pasteView = new PasteView(getContext());
            addView(pasteView, fullSizeParams());
            pasteView.setVisibility(INVISIBLE);
        }
        return pasteView;
    }

    private NumsView getNumsView() {
        if (numsView == null) {
            numsView = new NumsView(getContext());
            addView(numsView, fullSizeParams());
            numsView.setVisibility(INVISIBLE);
        }
        return numsView;
    }

    private IntelligentCalcView getFunctionIntelligentCalcView() {
        if (calcView == null) {
            calcView = new IntelligentCalcView(getContext());
            addView(calcView, fullSizeParams());
            calcView.setVisibility(INVISIBLE);
        }
        return calcView;
    }

    /**
     * Returns a new params object on each call, since each child needs its own.
     */
    private RelativeLayout.LayoutParams fullSizeParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (wordView != null && wordView.isMoreSuggestionsShowing()) {
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * This and clearWordView do nothing when their view has not been created, and they never
     * create it.
     */
    public void resetEntryView() {
        if (entryView != null)
            entryView.release();
    }

    public void clearWordView() {
        if (wordView != null)
            wordView.dismissStrip();
    }

}
