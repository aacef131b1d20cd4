/*
 * Keeps the current word candidates in a SuggestionState and shows them in the function strip's
 * word view and, when it is shown, in the more-suggestions board. Each code input dismisses the
 * candidates before the base class handles it. dismiss returns the strip to its entry view,
 * empties the state and, if the word view is visible, pushes the empty list to it. Without a word
 * view, updateSuggestions dismisses instead.
 */
package com.android.inputmethod.suggestion;

import android.view.View;

import com.android.inputmethod.latin.BaseComposer;
import com.android.inputmethod.pinyin.InputState;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.panel.MoreSuggestionsPanel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionWordView;

import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class SuggestionPanel extends BaseComposer
{
    /**
     * SuggestionState.isCompletionState compares this with STATE_APP_COMPLETION.
     */
    public InputState state = InputState.STATE_IDLE;

    protected SuggestionState suggestions = new SuggestionState();

    public FunctionStripView getStrip()
    {
        return KeyboardUiHelper.getFunctionStripView();
    }

    public FunctionWordView getWordView()
    {
        FunctionStripView stripView = getStrip();
        if(stripView != null)
        {
            return stripView.getWordView();
        }

        return null;
    }

    public void onClick(View view)
    {
        FunctionWordView wordView = getWordView();
        FunctionStripView stripView = getStrip();
        if(stripView != null)
        {
            stripView.showEntryView();
        }
    }

    public void reset()
    {
        dismiss(false);
    }

    @Override
    protected boolean onCodeInput(int code)
    {
        dismiss(false);
        return super.onCodeInput(code);
    }

    /**
     * Clears the composing text as well as the words, unlike clearSuggestions, which leaves the
     * composing text.
     */
    public void dismiss(boolean commit)
    {
        FunctionWordView wordView = getWordView();

        if(wordView != null) {
            getStrip().showEntryView();
        }

        suggestions.clearAll();
        clearSuggestions();
    }

    private void clearSuggestions()
    {
        suggestions.reset();
        FunctionWordView wordView = getWordView();

        if(wordView == null)
            return;
        // Refreshes only a visible word view; a hidden one keeps its last list until the next
        // updateSuggestions.
        if (wordView.isShown())
        {
            updateSuggestions(false);
        }
    }

    protected void updateSuggestions(boolean clearCandidates)
    {
        FunctionWordView wordView = getWordView();
        if(wordView == null) {
            // No endless recursion: dismiss reaches clearSuggestions, which returns early when the
            // word view is null.
            dismiss(false);
            return;
        }
        // Close the calculator board before the word candidates are shown.
        Panel panel = KeyboardUiHelper.getBoard(BoardType.BOARD_INTELLIGENT_CALC);

        // Closes a visible calculator board and posts a keyboard refresh before the candidates
        // replace it.
        if(panel != null && panel.isShown()) {
            KeyboardUiHelper.hideBoard(BoardType.BOARD_INTELLIGENT_CALC);
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));
        }

        if(wordView != null) {
            getStrip().showWordView();
            wordView.setSuggestions(suggestions.words);

            MoreSuggestionsPanel morePanel = (MoreSuggestionsPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_MORE_SUGGESTION);
            if(morePanel != null && morePanel.isShown()) {
                morePanel.setStringSuggestions(suggestions.words);
            }
        }
    }

    public List<String> getSuggestions()
    {
        return suggestions.words;
    }

    /**
     * An inner class, so isCompletionState can read the panel's state field.
     */
    public class SuggestionState
    {
        public List<String> words = new Vector<>();
        public int index;

        public Vector<Integer> wordStarts = new Vector<>();
        public Vector<Integer> wordLengths = new Vector<>();

        private StringBuffer composingText = new StringBuffer();

        public void clearAll()
        {
            composingText.delete(0, composingText.length());
            reset();
        }

        public boolean isEmpty()
        {
            return words.size() == 0;
        }

        /**
         * Leaves a single 0 in wordStarts and in wordLengths, so both have size 1 when there are
         * no words.
         */
        public void reset()
        {
            words.clear();
            index = 0;

            wordStarts.clear();
            wordStarts.add(0);

            wordLengths.clear();
            wordLengths.add(0);
        }

        public boolean isCompletionState()
        {
            return InputState.STATE_APP_COMPLETION == state;
        }

        /**
         * True when a start exists after the one at index, meaning wordStarts has at least index +
         * 2 entries; after reset (size 1) even index 0 returns false.
         */
        public boolean hasWordAt(int index)
        {
            if(index < 0) return false;
            return wordStarts.size() > (index + 1);
        }
    }

    public void release() { }
}
