package com.belvitor.inputmethod.keyboard.ui.entry.interaction;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.PointerTracker;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;

/**
 * The bubble shown above a pressed key (or above any area of the keyboard view, for previews of
 * other views) with its label.
 */
public class KeyPreviewPresenter extends EntryBase {

    private View anchor;
    private PopupWindow popup;
    private TextView previewText;
    private int lingerTimeout;
    private final int[] anchorLocation = new int[2];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    protected void handleData(Object attributes) {
        anchor = view;
        lingerTimeout = SettingsService.getKeyPreviewLingerTimeout(view.getResources());
    }

    @Override
    protected void release() {
        dismiss();
        anchor = null;
        popup = null;
        previewText = null;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * The keyboard was laid out again, so a shown bubble no longer sits over its key.
     */
    public void refresh() {
        dismiss();
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Shows text in a bubble over the area (x, y, width, height) of the keyboard view, or over the
     * key when one is given. labelSize, when positive, is the text size in pixels.
     */
    public void showPreview(Key key, String text, int x, int y, int width, int height, int labelSize) {
        if (key != null) {
            if (text == null) {
                text = key.getLabel();
            }
            x = key.getX();
            y = key.getY();
            width = key.getWidth();
            height = key.getHeight();
        }
        if (anchor == null || TextUtils.isEmpty(text) || width <= 0 || height <= 0
                || anchor.getWindowToken() == null) {
            dismiss();
            return;
        }
        handler.removeCallbacks(dismissTask);
        ensurePopup();
        previewText.setText(text);
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize > 0 ? labelSize : height * 0.5f);

        int previewWidth = Math.max(width, height);
        int previewHeight = height;
        anchor.getLocationInWindow(anchorLocation);
        int left = anchorLocation[0] + x - (previewWidth - width) / 2;
        int top = anchorLocation[1] + y - previewHeight;
        if (popup.isShowing()) {
            popup.update(left, top, previewWidth, previewHeight);
        } else {
            popup.setWidth(previewWidth);
            popup.setHeight(previewHeight);
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
        }
    }

    /**
     * Follows a finger: the bubble shows the key under it while key previews are on, and leaves
     * after the linger time once the finger is off the keys.
     */
    public void onPointerUpdated(PointerTracker tracker) {
        Key key = tracker != null ? tracker.getCurrentKey() : null;
        SettingsService settings = (SettingsService) SettingsRegistry.getSettings(KeyboardType.DEFAULT);
        if (key == null || key.isSpecialKey() || TextUtils.isEmpty(key.getLabel())
                || settings == null || !settings.isPopupOn()) {
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, lingerTimeout);
            return;
        }
        showPreview(key, key.getLabel(), 0, 0, 0, 0, 0);
    }

    private void ensurePopup() {
        if (popup != null) {
            return;
        }
        previewText = new TextView(anchor.getContext());
        previewText.setGravity(Gravity.CENTER);
        previewText.setTextColor(Color.BLACK);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * anchor.getResources().getDisplayMetrics().density);
        previewText.setBackground(background);
        popup = new PopupWindow(previewText);
        popup.setTouchable(false);
        popup.setFocusable(false);
        popup.setClippingEnabled(false);
        popup.setAnimationStyle(0);
    }
}
