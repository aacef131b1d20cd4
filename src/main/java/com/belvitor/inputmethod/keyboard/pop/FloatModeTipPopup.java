/*
 * Shows a floating-mode tip that is closed by its OK button, with back disabled. onShow records
 * the show time and stores the "tip shown" preference. If the popup is dismissed less than 300 ms
 * later, onDismiss removes that preference and resets PopupPanel.lastPopTime to 0, so such a brief
 * display is not counted as shown.
 */
package com.belvitor.inputmethod.keyboard.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.util.Logger;
import com.belvitor.util.PrefUtils;

/**
 * float mode tip panel
 *
 */
public class FloatModeTipPopup extends BasePopup implements View.OnClickListener {

    /**
     * Set on each show and cleared by the first dismiss after it, so the timing check runs once
     * per display.
     */
    private boolean justShown = false;
    private long shownTime;

    @Override
    public void update(PopupData data) {
    }

    @Override
    protected void onViewCreated(Context context) {
        super.onViewCreated(context);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        setBackEnabled(false);
    }

    @Override
    protected void onShow(ViewGroup container, View view, PopupData data) {
        super.onShow(container, view, data);
        justShown = true;
        shownTime = System.currentTimeMillis();
        Logger.debug("FloatModeTipPop onShow");
        PrefUtils.putBoolean(AppContextHolder.getContext(), "pref_float_mode_tip_is_shown", true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDismiss(Bundle data) {
        super.onDismiss(data);
        if (justShown) {
            justShown = false;
            // dismissed right after being shown: remove the sp value
            if (System.currentTimeMillis() - shownTime < 300) {
                PopupPanel.lastPopTime = 0L;
                if (AppContextHolder.getContext() != null) {
                    PrefUtils.remove(AppContextHolder.getContext(), "pref_float_mode_tip_is_shown");
                    Logger.debug("FloatModeTipPop onDismiss remove sp");
                }
            }
            Logger.debug("FloatModeTipPop onDismiss");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_float_mode_tip;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            dismiss();
        }
    }
}
