/*
 * Entry that listens for the menu opening and closing. On open, it announces the menu's toolbar
 * string through the accessibility announcer, using the bound view's context; data, release and
 * close do nothing.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.background;

import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;
import com.belvitor.menu.view.MenuPresenter.MenuListener;

public class MenuEntry extends EntryBase implements MenuListener {
    @Override
    protected void handleData(Object object) {

    }

    @Override
    protected void release() {

    }

    @Override
    public void onOpen() {
        AccessibilityAnnouncer.announce(view.getContext(), view.getContext().getString(R.string.menu_ann_tb));
    }

    @Override
    public void onClose() {

    }
}
