/*
 * Toolbar entry that toggles the more-suggestions board and reflects its state in the entry's
 * active or inactive look. The entry starts inactive. A click hides the board when it is shown and
 * shows it otherwise. A FUNCTION_SHOW_MORE_SUGGESTIONS event with a Boolean payload switches the
 * highlight; EventBus registration in handleModel is paired with unregistration in release.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.view.View;

import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.panel.MoreSuggestionsPanel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreSuggestionsItem extends ModelEntry {

    @Override
    public void handleModel(EntryModel model) {
        viewFinder.setOnClickListener(moreSuggestionsListener);
        viewFinder.setInactive();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    private View.OnClickListener moreSuggestionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MoreSuggestionsPanel panel = (MoreSuggestionsPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_MORE_SUGGESTION);
            // A board that is not created yet, or not shown, takes the show path.
            if (panel != null && panel.isShown()) {
                KeyboardUiHelper.hideBoard(BoardType.BOARD_MORE_SUGGESTION);
            } else {
                KeyboardUiHelper.showBoardDefault(BoardType.BOARD_MORE_SUGGESTION);
            }
        }
    };

    @Override
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        // Events with null data are ignored. A payload that is not a Boolean would fail the cast
        // below.
        if (event.type == UiEvent.EventType.FUNCTION_SHOW_MORE_SUGGESTIONS && event.data != null) {
            boolean isActive = (Boolean) event.data;
            if (isActive) {
                viewFinder.setActive();
            } else {
                viewFinder.setInactive();
            }
        }
    }
}
