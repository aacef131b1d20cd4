/*
 * Single-instance keyboard panel that shows an UpdateView built on the keyboard's application
 * context and logs a show event.
 */
package com.belvitor.inputmethod.keyboard.ui.upgradehint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.widget.UpdateView;

public class UpgradeHintView extends Panel {
    @Override
    public View createView(ViewGroup parent) {
        Context appContext = KeyboardUiHelper.getAppContext();
        view = new UpdateView(appContext);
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
    public void onShow() {
        super.onShow();

        // The event is sent with no parameters on each onShow, not once per view creation.
        EventBridge.endEventFull(AppContextHolder.getContext(),
                                 "upgrade_hint",
                                 "show",
                                 "show",
                                 null);
    }
}
