/*
 * Popup with a close button, shown at the bottom centre of the anchor's window. Closing it, by the
 * button or by any other dismissal, unregisters it from PopupManager and clears the static
 * instance.
 */
package com.belvitor.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.stats.EventBridge;

public class EmojiHintPopup extends BasePopup implements OnClickListener {
	private static EmojiHintPopup instance;
	private View contentView;
	private boolean hiding;

	@Override
	protected void initContent(Context context) {
		createContentView(context);
		this.popup = new DismissablePopup(this.contentView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		this.popup.setBackgroundDrawable(dw);
		this.popup.setOutsideTouchable(true);
		this.popup.setFocusable(true);
		this.popup.setInputMethodMode(2);
		// Dismissals not started by hide, such as an outside touch, still run hide so the popup is
		// unregistered.
		this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!hiding) {
					hide();
				}
			}
		});
	}

	public static EmojiHintPopup getInstance () {
		// Each call creates a fresh instance, so PopupManager sees it as a new popup and runs
		// initContent for it.
		instance = new EmojiHintPopup();
		return instance;
	}

	private EmojiHintPopup () {

	}
	@Override
	protected void show(View anchor) {
		if (this.popup == null || this.popup.isShowing()) {
			return;
		}

		if (anchor == null) {
			return;
		}

		// Placed at the bottom centre of the anchor's window with no offset.
		this.popup.showAtLocation(anchor, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.popup3_close) {
			EventBridge.sendEventWithLabel(v.getContext(), "emoji_popup_compatible_apology", "close",
					"item");
			hide();
		}
	}

	@Override
	protected void hide() {
		// The flag blocks re-entry: super.hide dismisses the window, which fires the dismiss
		// listener, which would otherwise call hide again.
		hiding = true;
		super.hide();
		hiding = false;
		if (EmojiHintPopup.instance != null) {
			EmojiHintPopup.instance = null;
		}
	}

	public View createContentView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.emoji_hint_popup, null);
		contentView.findViewById(R.id.popup3_close).setOnClickListener(this);
		return contentView;
	}
}
