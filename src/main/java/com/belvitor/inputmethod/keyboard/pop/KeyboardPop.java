/*
 * Contract the popup manager uses to show, hide, pause and reconfigure a keyboard popup, and to
 * ask how it handles back presses, outside touches and input blocking.
 */
package com.belvitor.inputmethod.keyboard.pop;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

public interface KeyboardPop {

    boolean isBackEnabled();

    boolean isCancelOnTouchOutside();

    // the container shouldn't be null
    void show(ViewGroup container, PopupData data);

    void hide(Bundle bundle);

    void onPause();

    boolean isShowing();

    boolean isBlockingInput();

    boolean isFullScreen();

    boolean isFloating();

    // return true if the event was handled
    boolean onBackPressed();

    void update(PopupData data);

    void updateConfiguration(Configuration newConfig);
}
