/*
 * Shows the keyboard's menu board as a single-instance toggleable panel backed by a MenuPresenter.
 * onIntent creates the presenter, and createView relies on it to configure the presenter and build
 * the MenuLayout. createView then registers a MenuEntry, which is also the presenter's listener,
 * and a BackgroundEntry with an EntryManager bound to the menu's inner view. Show and hide are
 * passed to the presenter, and showing also applies a blurred background. onDetach reloads the
 * menu items into the layout and queues a refresh on it.
 */
package com.belvitor.inputmethod.keyboard.ui.panel;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.board.base.ToggleablePanel;
import com.belvitor.inputmethod.keyboard.ui.entry.background.BackgroundEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.background.MenuEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.menu.view.MenuLayout;
import com.belvitor.menu.view.MenuPresenter;
import com.belvitor.menu.view.MenuView;
import com.belvitor.menu.view.item.MenuItemProvider;
import com.belvitor.menu.view.items.ViewItem;

import java.util.ArrayList;

public class BoardMenuPanel extends ToggleablePanel {
    private EntryManager entryManager;
    private ViewGroup container;
    private MenuView menuController;
    private MenuLayout menuLayout;
    private BackgroundEntry backgroundEntry;

    @Override
    public Panel.InstanceMode getInstanceMode() {
        return Panel.InstanceMode.SINGLEINSTANCE;
    }

    @Override
    public void onIntent(Intent intent) {
        // Only onIntent creates the presenter, so createView, show and hide need onIntent to have
        // run first; isShown checks for null so it can be called earlier.
        menuController = new MenuPresenter();

    }

    @Override
    public View createView(ViewGroup container) {
        this.container = container;
        MenuEntry menuEntry = new MenuEntry();
        // The pop flag and the listener are set before createView, so the layout is built from a
        // presenter that is already configured.
        menuController.setIsPop(false);
        menuController.setListener(menuEntry);
        menuLayout = (MenuLayout) menuController.createView(KeyboardUiHelper.getAppContext(), container);

        backgroundEntry = new BackgroundEntry();
        entryManager = new EntryManager(menuLayout.getMenuView());
        // The two entries are registered in this order, and then a single null payload is passed
        // to dispatchData.
        entryManager.addEntry(menuEntry).addEntry(backgroundEntry).dispatchData(null);
        return menuLayout;
    }

    @Override
    public void onDestroy() {
        entryManager.releaseEntries();
    }

    @Override
    public void onShowAnimated(boolean animated) {
        menuController.show(animated);
        // The blur is applied right after the presenter's show call, on each show.
        backgroundEntry.applyBlurBackground();
    }

    @Override
    public void onHideAnimated(boolean animated) {
        menuController.hide(animated);
    }

    @Override
    public boolean isShown() {
        return menuController != null && menuController.isShowing();
    }

    public MenuLayout getMenuView() {
        return menuLayout;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed by returning true, and the visibility call for BOARD_MENU is
        // passed true.
        KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_MENU, true);
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Skips the item reload when detach comes before createView has stored the container and
        // built the layout.
        if (menuLayout == null || container == null) {
            return;
        }
        MenuItemProvider provider = new MenuItemProvider(container);
        ArrayList<ViewItem> items = provider.getMenuItems(KeyboardUiHelper.getAppContext());
        menuLayout.setList(items);
        // Removing any queued refresh before posting leaves at most one refresh pending when
        // onDetach repeats quickly.
        menuLayout.removeCallbacks(refreshTask);
        menuLayout.post(refreshTask);
    }

    /**
     * Runs later from the layout's message queue, so it checks menuLayout again before calling
     * onShowFinished.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (menuLayout == null) {
                return;
            }
            menuLayout.onShowFinished();
        }
    };
}
