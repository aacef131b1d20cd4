package com.belvitor.popup;

import android.view.View;
import android.widget.PopupWindow;

import com.common.config.FeatureFlags;
import com.belvitor.util.NetworkUtils;

/**
 * PopupWindow that notifies an optional listener before it dismisses and refuses to show against a
 * view with no window token.
 */
public class DismissablePopup extends PopupWindow {
  
	/**
     * Listener for catching dismiss events
     */
	private DismissListener dismissListener;
	
	public DismissablePopup(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	
	@Override
	public void dismiss() {
		if (dismissListener != null) {
			dismissListener.onDismissed();
		}
		super.dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		
		// A parent without a window token is not attached to a window, so the show is skipped
		// silently instead of being attempted.
		if (parent == null || parent.getWindowToken() == null) {
			return;
		}
		// Clipping is turned off only when both the feature flag and the device check allow it.
		if (FeatureFlags.unclippedPopupEnabled && NetworkUtils.isUnclippedPopupSupported()) {
			setClippingEnabled(false);
		}
		
		super.showAtLocation(parent, gravity, x, y);
	}
	
	/**
     * Listener notified before the popup is dismissed
     */
	public interface DismissListener {
		void onDismissed();
	}
	
	
}
