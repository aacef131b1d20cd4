/*
 * Shows the language picker as one reused panel, and on destroy stamps the popup timer that
 * PopupPanel reads.
 */
package com.belvitor.inputmethod.keyboard.ui.panel;

import android.view.View;
import android.view.ViewGroup;

import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.widget.ChooseLanguageView;

public class ChooseLanguagePanel extends Panel {
    @Override
    public View createView(ViewGroup container) {
        view = new ChooseLanguageView(container.getContext());
        return view;
    }

    @Override
    public boolean isShown() {
        return view != null && view.isShown();
    }

    @Override
    public InstanceMode getInstanceMode() {
        return InstanceMode.SINGLEINSTANCE;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed by closing this panel's own board, so the press never falls through to
        // the keyboard.
        KeyboardUiHelper.hideBoard(BoardType.BOARD_CHOOSE_LANGUAGE);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With this stamp, PopupPanel.checkAndShowPop returns early for the next 3000 ms, so no
        // popup check starts right after the picker closes.
        PopupPanel.lastPopTime = System.currentTimeMillis();
    }
}
