/*
 * Base for popups that PopupManager creates and shows: subclasses build their DismissablePopup in
 * initContent and display it in show.
 */
package com.belvitor.popup;

import android.content.Context;
import android.view.View;

/**
 * The most basic popup.
 * 
 */
public abstract class BasePopup {

    protected DismissablePopup popup;

    /**
     * Init content view and other object that used to show 
     */
    protected abstract void initContent(Context context);
    
    protected abstract void show(View anchor);
    
    /**
     * A failing dismiss is only printed; the popup is then unregistered and its window dropped, so
     * PopupManager runs initContent again on the next show.
     */
    protected void hide() {
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PopupManager.getInstance().unregister(this);
        popup = null;
    }
    
    public boolean isShowing() {
        if (popup == null) {
            return false;
        }
        return this.popup.isShowing();
    }
    
}
