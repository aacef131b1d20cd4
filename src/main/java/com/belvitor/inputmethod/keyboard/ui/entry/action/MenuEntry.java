/*
 * Toolbar entry that opens the popup menu board when tapped and reports each tap to analytics.
 * handleModel attaches a static click handler, makes the inner image button non-focusable and
 * subscribes to the EventBus; release unsubscribes, so the two calls are paired. On the main
 * thread, a FUNCTION_REFRESH_MENU_BUTTON event clears the pressed state of the entry's root view,
 * and all other event types are ignored.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;
import com.belvitor.manager.PopupManager;
import com.belvitor.menu.view.pop.impl.PopupMenuDialog;
import com.belvitor.inputmethod.stats.EventReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuEntry extends ModelEntry {

    /**
     * A method reference to a static method captures nothing, so the listener keeps no reference
     * to this entry.
     */
    private View.OnClickListener selectorListener = MenuEntry::openSelector;

    @Override
    public void handleModel(EntryModel model) {
        viewFinder.setOnClickListener(selectorListener);

        ImageView imageView = (ImageView) viewFinder.getRootView().findViewById(R.id.entry_image_button);
        imageView.setFocusable(false);
        EventBus.getDefault().register(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.EventType.FUNCTION_REFRESH_MENU_BUTTON) {
            // Only the pressed look is reset; the menu board that was opened is not touched here.
            viewFinder.getRootView().setPressed(false);
        }
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any flash popup is closed before the board opens. BOARD_TOOLBAR_ITEM is then shown with an
     * Intent that carries the PopupMenuDialog class under the "pop" extra, and the tap is logged
     * as a kbd_toolbar / selector / click event with the clicked view's context.
     */
    private static void openSelector(View view) {
        PopupManager.getInstance().closeFlashPopIfNecessaryOnClick();
        Intent intent = new Intent();
        intent.putExtra("pop", PopupMenuDialog.class);
        KeyboardUiHelper.showBoard(BoardType.BOARD_TOOLBAR_ITEM, intent);

        EventReporter.reportSimple(view.getContext(),
                                "kbd_toolbar",
                                "selector",
                                "click");
    }
}
