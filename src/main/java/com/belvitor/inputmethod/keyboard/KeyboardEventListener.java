/*
 * Contract for a keyboard view that takes press, release and cancel events per pointer with
 * coordinates and time. It reports the current position of each pointer and shows or dismisses a
 * more-keys panel. The panel's show, dismiss and update are reported through a
 * MoreKeysPanelCallback.
 */
package com.belvitor.inputmethod.keyboard;

import android.view.View;

public interface KeyboardEventListener {

    interface MoreKeysPanelCallback {
        void onShown(KeyboardEventListener me);
        void onDismissed(KeyboardEventListener me);
        void onUpdated(KeyboardEventListener me);
    }

    /**
     * A callback whose three methods do nothing, for callers that need no panel notifications.
     */
    MoreKeysPanelCallback EMPTY_CALLBACK = new MoreKeysPanelCallback() {
        @Override
        public void onShown(KeyboardEventListener me) { }
        @Override
        public void onDismissed(KeyboardEventListener me) { }
        @Override
        public void onUpdated(KeyboardEventListener me) { }
    };

    void onKeyPressed(int x, int y, int pointerId, long time);

    void onKeyReleased(int x, int y, int pointerId, long time);

    void onKeyCanceled(int x, int y, int pointerId, long time);

    View getContainerView();

    int getKeyX(int pointerId);

    int getKeyY(int pointerId);

    void showMoreKeysPanel(View parentView,
                           MoreKeysPanelCallback callback, int x, int y,
                           KeyboardActionListener actionListener);

    boolean isMoreKeysShowing();

    void dismissMoreKeys();
}
