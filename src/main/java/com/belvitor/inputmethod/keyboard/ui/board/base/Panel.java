package com.belvitor.inputmethod.keyboard.ui.board.base;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/**
 * An abstract representation of a panel used within the IME, like the emoji or gif panel.
 */
public abstract class Panel {

    /**
     * Stays null until a subclass assigns it, as ChooseLanguagePanel does in createView.
     */
    public View view;

    /**
     * Create panel's view.
     *
     * @param container the container this panel's view is created for
     */
    public abstract View createView(ViewGroup container);

    /**
     * A hook called when a panel is being shown.
     */
    public void onShow() {
    }

    /**
     * Carries the intent a panel is opened with; the default ignores it.
     */
    public void onIntent(Intent intent) {
    }

    /**
     * A hook called when a panel is being hidden.
     */
    public void onHide() {
    }

    public void onHideWithIntent(Intent intent) {
    }

    /**
     * Each panel decides which of its views reflects visibility.
     */
    public abstract boolean isShown();

    /**
     * A hook called when parent container is being destroyed.
     */
    public void onDestroy() {
    }

    /**
     * A hook called when parent container is being paused.
     */
    public void onPause() {
    }

    /**
     * A hook called when parent container is being resumed.
     */
    public void onResume() {
    }

    /**
     * Called when the back key is pressed.
     *
     * @return true if panel consumes it, false otherwise
     */
    public boolean onBackPressed() {
        // By default the back key is left to the container.
        return false;
    }

    /**
     * Called when detached from its parent container.
     */
    public void onDetach() {
    }

    /**
     * Gets instance mode.
     */
    public InstanceMode getInstanceMode() {
        // Panels that must be reused override this to return SINGLEINSTANCE.
        return InstanceMode.STANDARD;
    }

    /**
     * Placement of a panel.
     */
    public enum PanelPlacement {

        BOARD,

        EXTRA,

        POPUP,

        FLOAT,
    }

    /**
     * Instance mode of panel.
     */
    public enum InstanceMode {

        /**
         * A single panel instance is reused.
         */
        SINGLEINSTANCE,

        STANDARD,
    }
}
