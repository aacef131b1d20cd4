/*
 * Acts as the input window's root layout. After inflation it finds three child containers (extra,
 * keyboard and popup), sizes and positions the keyboard container, and attaches a BackgroundEntry
 * to it through an EntryManager. Whether floating margins apply is read from FloatingManager once,
 * at inflation, and reported later by isMarginsEnabled. startInput and stopInput forward to that
 * background entry, so they rely on onFinishInflate having run. Every touch passes a filter that
 * drops motionless moves, then goes to FloatingManager before normal child dispatch.
 */
package com.belvitor.inputmethod.keyboard.ui.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.utils.UpdateUtils;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingManager;
import com.belvitor.floating.FloatingMarginCache;
import com.belvitor.inputmethod.keyboard.ui.entry.background.BackgroundEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.Logger;

public final class InputRootView extends RelativeLayout {
    private EntryManager presenter;
    private BackgroundEntry controller;

    private boolean marginsEnabled = false;

    private RelativeLayout extraContainer;
    private RelativeLayout keyboardContainer;
    private RelativeLayout popContainer;

    private float[] touchDownPoint = new float[2];

    public InputRootView(Context context, AttributeSet attributes) {
        super(context, attributes, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Captured only here; a later change in floating state is not seen until the view is
        // inflated again.
        marginsEnabled = FloatingManager.getInstance().isFloatingShown();

        extraContainer = (RelativeLayout) findViewById(R.id.extra_container);
        keyboardContainer = (RelativeLayout) findViewById(R.id.keyboard_container);
        popContainer = (RelativeLayout) findViewById(R.id.pop_container);

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) keyboardContainer.getLayoutParams();

        // The container's size is fixed from KeyboardUiHelper at inflation and is written back
        // through setLayoutParams further down.
        layoutParams.height = KeyboardUiHelper.getKeyboardTotalHeight();
        layoutParams.width = KeyboardUiHelper.getKeyboardHeightFromResources();
        Logger.debug("InputRootView: getKeyboardWidth: " + layoutParams.width);

        if (marginsEnabled) {
            boolean isPortrait = UpdateUtils.isPortrait(AppContextHolder.getContext());
            // The second argument selects which cached margin is read for the current orientation,
            // as the assignments just below use them.
            int leftMargin = FloatingMarginCache.getCachedMargin(getContext(), true, isPortrait);
            int bottomMargin = FloatingMarginCache.getCachedMargin(getContext(), false, isPortrait);
            layoutParams.leftMargin = leftMargin;
            layoutParams.bottomMargin = bottomMargin;
            Logger.debug("kbd leftMargin: " +  layoutParams.leftMargin);
            Logger.debug("kbd bottomMargin: " +  bottomMargin);
        } else {
            // Margins are zeroed explicitly so that values already in the inflated layout params
            // do not carry over when floating is off.
            layoutParams.leftMargin = 0;
            layoutParams.bottomMargin = 0;
        }

        // Resets PopupPanel's shared timestamp each time this root view is inflated.
        PopupPanel.lastPopTime = 0L;

        keyboardContainer.setLayoutParams(layoutParams);

        presenter = new EntryManager(keyboardContainer);
        controller = new BackgroundEntry();
        presenter.addEntry(controller).dispatchData(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.releaseEntries();
    }

    public void startInput() {
        controller.onShow();
    }

    public void stopInput() {
        controller.onHide();
    }

    public RelativeLayout getKeyboardContainer() {
        return keyboardContainer;
    }

    public RelativeLayout getExtraContainer() {
        return extraContainer;
    }

    public RelativeLayout getPopContainer() {
        return popContainer;
    }

    public boolean isMarginsEnabled() {
        return marginsEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records where a gesture starts, so that later MOVE events at exactly the same
        // coordinates can be dropped.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint[0] = ev.getX();
            touchDownPoint[1] = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Swallow move events that did not actually move away from the down point
            if (touchDownPoint[0] == ev.getX() && touchDownPoint[1] == ev.getY()) {
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Cleared on UP; until the next DOWN, a MOVE is compared against these zeroed values.
            touchDownPoint[0] = 0;
            touchDownPoint[1] = 0;
        }

        // FloatingManager sees the event first; if it consumes the event, the children never
        // receive it.
        if (FloatingManager.getInstance().dispatchTouchEvent(getContext(), ev)) {
            return true;
        }
        // Exceptions thrown while the children handle the event are reported, and the event is
        // still returned as consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            ErrorLogger.report(ex);
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Only the key preview of the current KeyboardView is dismissed; nothing happens when there is
     * no keyboard view.
     */
    public void closeKeyboardPopups() {
        KeyboardView keyboardView = KeyboardUiHelper.getKeyboardView();
        if (keyboardView != null) {
            keyboardView.dismissKeyPreview();
        }
    }
}
