/*
 * Hosts a GifFunContainerLayout as one reused panel, in the same way FunContainerPanel hosts its
 * container. createView inflates the layout, connects the keyboard action listener and registers a
 * BackgroundEntry with an EntryManager on the main view. The tab set by the last show_tab_type
 * intent is handed to showGifView on each show. Back and pausing while animoji is shown both make
 * the GIF board visible.
 */
package com.belvitor.inputmethod.keyboard.ui.panel;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.inputmethod.keyboard.GifFunContainerLayout;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.board.base.ToggleablePanel;
import com.belvitor.inputmethod.keyboard.ui.entry.background.BackgroundEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.ThrottleTimer;
import com.belvitor.util.ViewUtils;

/**
 * Panel display gif container.
 */
public class GifPanel extends ToggleablePanel {

    private GifFunContainerLayout gifContainer;
    private BackgroundEntry gifContainerState;
    private EntryManager gifPresenter;

    /**
     * This stays null until an intent carries show_tab_type, and it is kept across shows until
     * another such intent replaces it.
     */
    private String showTabType;

    @Override
    public Panel.InstanceMode getInstanceMode() {
        return InstanceMode.SINGLEINSTANCE;
    }

    @Override
    public void onIntent(Intent intent) {
        if (intent != null && intent.hasExtra("show_tab_type")) {
            showTabType = intent.getStringExtra("show_tab_type");
        }
    }

    @Override
    public void onDestroy() {
        // gifPresenter exists only once createView has run, so destroy depends on that order.
        gifPresenter.releaseEntries();
    }

    @Override
    public View createView(ViewGroup container) {
        gifContainer = GifFunContainerLayout.createLayout(LayoutInflater.from(KeyboardUiHelper.getAppContext()));
        gifContainer.setKeyboardActionListener(KeyboardUiHelper.getKeyboardView().getActionListener());
        gifContainerState = new BackgroundEntry();
        gifPresenter = new EntryManager(gifContainer.getMainView());
        gifPresenter.addEntry(gifContainerState).dispatchData(null);
        return gifContainer;
    }

    @Override
    public void onShowAnimated(boolean animated) {
        // The layout is detached from any old parent first, because Android throws if a view that
        // still has a parent is added again.
        ViewUtils.removeFromParent(gifContainer);
        gifContainer.showGifView(showTabType);
        // The blur background is applied only after the GIF view has been opened for the chosen
        // tab.
        gifContainerState.applyBlurBackground();
    }

    @Override
    public void onHideAnimated(boolean animated) {
        // The animated flag reaches only the hide path; ToggleablePanel's onShow and onHide always
        // pass false.
        gifContainer.hidePanels(animated);
    }

    @Override
    public void onPause() {
        // The null check allows a pause before the layout exists.
        if (gifContainer != null && gifContainer.isAnimojiShown()) {
            KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_GIF, true);
        }
        super.onPause();
    }

    @Override
    public boolean isShown() {
        // This has no null guard, so it needs createView first.
        return gifContainer.isShown();
    }

    @Override
    public boolean onBackPressed() {
        // ignore repeated back presses within 300 ms
        if (ThrottleTimer.isThrottled(300)) {
            // Presses inside the 300 ms window are swallowed, not passed on.
            return true;
        }
        ThrottleTimer.markNow();

        // Back resets to the GIF board rather than closing it, and it always reports the press as
        // consumed.
        KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_GIF, true);
        return true;
    }
}
