/*
 * Hosts a FunContainerLayout as one reused panel. createView builds the layout, ties it to the
 * keyboard view's action listener and starts an EntryManager that holds a BackgroundEntry. Show
 * and hide calls are then passed on to the layout. onIntent stores the requested tab, and the next
 * onShowAnimated opens it, so an intent must come before the show it targets. Back presses, and
 * pausing while animoji is showing, both set the emoji board visible.
 */
package com.belvitor.inputmethod.keyboard.ui.panel;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.inputmethod.keyboard.FunContainerLayout;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.board.base.ToggleablePanel;
import com.belvitor.inputmethod.keyboard.ui.entry.background.BackgroundEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.ThrottleTimer;
import com.belvitor.util.ViewUtils;

/**
 * Panel display function container.
 */
public class FunContainerPanel extends ToggleablePanel {

    private FunContainerLayout funContainer;
    private BackgroundEntry funContainerState;
    private EntryManager funPresenter;

    /**
     * Holds the tab from the last intent that carried show_tab_type; it stays null until such an
     * intent arrives, and show or hide never clears it.
     */
    private String showTabType;

    @Override
    public Panel.InstanceMode getInstanceMode() {
        return InstanceMode.SINGLEINSTANCE;
    }

    @Override
    public void onIntent(Intent intent) {
        // An intent without the extra leaves the previous tab in place, so a later show reopens
        // that tab.
        if (intent != null && intent.hasExtra("show_tab_type")) {
            showTabType = intent.getStringExtra("show_tab_type");
        }
    }

    @Override
    public void onDestroy() {
        // funPresenter is set only in createView, so this depends on createView having run.
        funPresenter.releaseEntries();
    }

    @Override
    public View createView(ViewGroup container) {
        funContainer = FunContainerLayout.create(LayoutInflater.from(
                KeyboardUiHelper.getAppContext()));
        funContainer.setKeyboardActionListener(KeyboardUiHelper.getKeyboardView().getActionListener());
        funContainerState = new BackgroundEntry();
        funPresenter = new EntryManager(funContainer.getMainView());
        funPresenter.addEntry(funContainerState).dispatchData(null);
        return funContainer;
    }

    @Override
    public void onShowAnimated(boolean animated) {
        // Android rejects adding a view that still has a parent, so the layout is detached here to
        // let the host attach it again on each show.
        ViewUtils.removeFromParent(funContainer);
        funContainer.showPanel(showTabType);
        // The blur is applied after showPanel, so it acts on the panel that was just opened.
        funContainerState.applyBlurBackground();
    }

    @Override
    public void onHideAnimated(boolean animated) {
        // Only the hide path uses the flag; ToggleablePanel's onShow and onHide always pass false.
        funContainer.hidePanels(animated);
    }

    @Override
    public void onPause() {
        // The null check covers a pause that comes before createView has built the layout.
        if (funContainer != null && funContainer.isAnimojiShowing()) {
            KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_EMOJI, true);
        }
        super.onPause();
    }

    @Override
    public boolean isShown() {
        // Unlike onPause, this has no null guard, so it depends on createView having run.
        return funContainer.isShown();
    }

    public FunContainerLayout getFunContainer() {
        return funContainer;
    }

    @Override
    public boolean onBackPressed() {
        // ignore repeated back presses within 300 ms
        if (ThrottleTimer.isThrottled(300)) {
            // A throttled press still returns true, so it is consumed and not passed on.
            return true;
        }
        // The mark is set only when a press gets through, so the 300 ms window counts from the
        // last handled press. GifPanel calls the same static ThrottleTimer methods.
        ThrottleTimer.markNow();

        // Back switches to the emoji board instead of closing, and every press is consumed.
        KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_EMOJI, true);
        return true;
    }
}
