/*
 * Button that closes the suggestion bar. handleModel wires the click, hides the button, stops its
 * focus and registers with EventBus; release unregisters. Only a FUNCTION_SHOW_MORE_SUGGESTIONS
 * event makes the button visible. A click returns the input board's function strip to its entry
 * view, resets input and marks suggestions closed. The Chinese, Korean or Japanese engine is then
 * told to hide or reset its suggestions, and the click is logged.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.view.View;
import android.widget.ImageView;

import com.android.inputmethod.suggestion.JapaneseEngine;
import com.android.inputmethod.hangul.HangulComposer;
import com.android.inputmethod.pinyin.PinyinInputController;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuggestionBarEntry extends ModelEntry {
    @Override
    public void handleModel(EntryModel model) {
        viewFinder.setOnClickListener(clickListener);
        // The button starts hidden, and the show event handled below is the only path in this
        // class that makes it visible again.
        viewFinder.hide();
        ImageView imageButton = viewFinder.getRootView().findViewById(R.id.entry_image_button);
        imageButton.setFocusable(false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent uiEvent) {
        if (uiEvent.type == UiEvent.EventType.FUNCTION_SHOW_MORE_SUGGESTIONS) {
            viewFinder.show();
        }
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupPanel mInputPanel = (PopupPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);

            // 说明是有这个东东的
            if(mInputPanel != null) {
                mInputPanel.getFunctionStripView().showEntryView();

                // The reset and the closed flag apply to every language; the checks below add
                // engine-specific steps.
                KeyboardManager.getInstance().resetInput();
                KeyboardManager.getInstance().setSuggestionClosed(true);

                // Each check is independent, so only the current language's engine is touched, and
                // any other language skips all three.
                if(KeyboardUiHelper.isCurrentLanguage("zh")) {
                    PinyinInputController.getInstance().setSuggestionsVisible(false);
                }
                if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
                    HangulComposer.getInstance().hideSuggestions();
                }
                if(KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
                    JapaneseEngine.getInstance().reset();
                }
            }

            // The click is logged even when no input board exists.
            EventReporter.reportSimple(
                    AppContextHolder.getContext(),
                    "keyboard_suggestion_bar",
                    "click_close_suggestion_icon",
                    "click"
            );
        }
    };
}
