package com.belvitor.inputmethod.keyboard.ui.board.base;

/**
 * A panel that supports show/hide with animation.
 */
public abstract class ToggleablePanel extends Panel {

    /**
     * Final so that subclasses react through onShowAnimated and onHideAnimated instead; a plain
     * show or hide always passes false.
     */
    @Override
    public final void onShow() {
        onShowAnimated(false);
    }

    @Override
    public final void onHide() {
        onHideAnimated(false);
    }

    /**
     * Called when a panel is being shown with animation.
     */
    public void onShowAnimated(boolean animated) {
    }

    /**
     * Called when a panel is being hidden with animation.
     */
    public void onHideAnimated(boolean animated) {
    }
}
