/*
 * Keeps the list of popups that have been initialised and shown, and hides them one at a time or
 * all at once; each popup removes itself from the list through unregister when hidden.
 */
package com.belvitor.popup;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for showing popups.
 */
public class PopupManager {
	
	private static PopupManager INSTANCE = new PopupManager();
    private List<BasePopup> popups = new ArrayList<BasePopup>();
    
    public static PopupManager getInstance() {
        return INSTANCE;
    }
    
    private PopupManager() {
    }
    
    public void show(View anchor, BasePopup popup) {
    	this.showWithTag(anchor, popup, "");
    }
    
    public void showWithTag(View anchor, BasePopup popup, String tag) {
    	
    	if (anchor == null || popup == null) {
    		return;
    	}
    	// A registered popup is re-shown without rebuilding its content; only a new popup gets the
    	// tag, initContent and registration.
    	if (popups.contains(popup)) {
    		if (popup.isShowing()) {
    			return;
			} else {
				popup.show(anchor);
				return;
			}
    	}
    	anchor.setTag(tag);
    	popup.initContent(anchor.getContext());
        popup.show(anchor);
        popups.add(popup);
    }
    

    
    public void dismiss(BasePopup popup) {
        if (popup != null) {
            popup.hide();
        }
    }

    public void unregister(BasePopup popup) {
        if (popup != null) {
            popups.remove(popup);
        }
    }
    
    public void dismissAll() {
        if (popups != null && popups.size() > 0) {
            // Iterates over a copy because each hide calls unregister, which removes from the live
            // list during the loop.
            List<BasePopup> popups = new ArrayList<BasePopup>();
            popups.addAll(this.popups);
            for (BasePopup popup : popups) {
                if (popup != null) {
                    popup.hide();
                }
            }
            popups.clear();
            this.popups.clear();
        }
    }
    
    public boolean hasPopups() {
    	return popups != null && !popups.isEmpty();
    }
    
}
