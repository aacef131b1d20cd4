/*
 * Toolbar button that opens the clipboard popup. handleModel attaches the click listener, stops
 * the image button from taking focus and registers with EventBus; release unregisters, so the two
 * calls must be paired. A click closes any flash popup, shows the toolbar-item board with
 * ClipboardPopup in the intent, and logs a toolbar click.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;
import com.belvitor.manager.PopupManager;
import com.belvitor.menu.view.pop.impl.ClipboardPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClipboardEntry extends ModelEntry {
    @Override
    public void handleModel(EntryModel model) {
        viewFinder.setOnClickListener(clickListener);
        ImageView button = viewFinder.getRootView().findViewById(R.id.entry_image_button);
        button.setFocusable(false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent uiEvent) {
        // Only this event type clears the pressed look; every other UiEvent is ignored.
        if (uiEvent.type == UiEvent.EventType.FUNCTION_REFRESH_MENU_BUTTON) {
            viewFinder.getRootView().setPressed(false);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupManager.getInstance().closeFlashPopIfNecessaryOnClick();
            Intent intent = new Intent();
            // The popup class travels as the "pop" extra of the intent handed to showBoard.
            intent.putExtra("pop", ClipboardPopup.class);
            KeyboardUiHelper.showBoard(BoardType.BOARD_TOOLBAR_ITEM, intent);
            EventBridge.endEvent(AppContextHolder.getContext(), "kbd_toolbar", "clipboard", "click");
        }
    };
}
