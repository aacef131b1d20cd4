/*
 * Singleton that coordinates the floating keyboard: it wraps FloatingState queries, forwards touch
 * events to a lazily created FloatingDragHandler, and reacts to each onStartInputView. When the
 * float style code differs from the last one seen, it resets drag bounds and in-memory margins,
 * clamps the bottom margin, switches the theme and broadcasts "action_refresh_keyboard". When the
 * style is unchanged and floating is on, it reclamps for a new editor and refreshes only if the
 * reset-position flag is set. lastStyle and lastEditorInfo carry state from one call to the next.
 */
package com.belvitor.floating;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.utils.UpdateUtils;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.util.DateUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;

public class FloatingManager {
    private static FloatingManager instance;

    /**
     * Created on the first dispatchTouchEvent, so resetDragState before any touch does nothing.
     */
    private FloatingTouchListener dragHandler;
    /**
     * Starts at 0, so the first onStartInputView with style 0 counts as unchanged.
     */
    private int lastStyle;
    private EditorInfo lastEditorInfo;

    private FloatingManager() {
    }

    public static FloatingManager getInstance() {
        if (instance == null) {
            // The second null check runs under the class lock, so concurrent first calls construct
            // a single instance.
            synchronized (FloatingManager.class) {
                if (instance == null) {
                    instance = new FloatingManager();
                }
            }
        }
        return instance;
    }

    // Query states
    public boolean isFloatingShown() {
        return FloatingState.isFloatingEnabled();
    }

    public boolean isFloatingActive() {
        return FloatingState.isFloatingVisible();
    }

    public boolean isPipStyle() {
        return FloatingState.isPipKeyboard();
    }

    public boolean isGameStyle() {
        return FloatingState.isGameKeyboard();
    }

    public boolean isPipOrGameStyle() {
        return FloatingState.isPipOrGame();
    }

    public boolean isGameToolMode() {
        return FloatingState.isFloatSettingOn();
    }

    // Actions
    public void onKeyboardHeightChanged(boolean adjustMargins) {
        SettingsService s = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        s.setFloatKeyboard(adjustMargins, UpdateUtils.isPortrait(AppContextHolder.getContext()));
        refreshKeyboard();
    }

    private void refreshKeyboard() {
        // The reset-position flag is cleared before every broadcast refresh.
        FloatingMarginCache.setResetPosition(false);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("action_refresh_keyboard"));
    }

    public boolean dispatchTouchEvent(Context context, MotionEvent event) {
        if (dragHandler == null) {
            dragHandler = new FloatingDragHandler();
        }
        return dragHandler.onTouchEvent(context, event);
    }

    public void resetDragState() {
        Logger.log("resetValues");
        if (dragHandler != null) {
            dragHandler.resetState();
        }
    }

    public void onStartInput(EditorInfo attribute, boolean restarting) {
        Logger.log("onStartInput, restarting: " + restarting);
    }

    public void onStartInputView(EditorInfo info, boolean restarting) {
        Logger.log("onStartInputView, restarting: " + restarting);
        int newStyle = FloatingState.getFloatStyle();
        boolean isNewStyleOn = newStyle > 0;
        // Styles 2 and 3 also choose the theme variant below; daily use is reported for styles 2
        // to 5.
        boolean isPipOrGame = newStyle == 2 || newStyle == 3;
        if (isPipOrGame || newStyle == 4 || newStyle == 5) {
            reportFirstUseDaily(newStyle, info);
        }

        // On a style change the method returns after the refresh and does not update
        // lastEditorInfo.
        if (lastStyle != newStyle) {
            lastStyle = newStyle;
            Logger.log("closeGameToolModule");
            resetDragState();
            // In split mode this makes getCachedMargin fall back to the default margins.
            FloatingMarginCache.clearCachedMargins();
            if (isNewStyleOn) {
                adjustFloatingLayout();
            }
            FloatKeyboardThemeSwitcher.switchTheme(AppContextHolder.getContext(), restarting, isPipOrGame);
            refreshKeyboard();
            Logger.log("refreshKeyboard");
            return;
        }

        // && binds tighter than ||: it returns when restarting in the same editor, or whenever the
        // style is 0.
        if (restarting && isSameEditor(info) || !isNewStyleOn) {
            return;
        }

        lastEditorInfo = info;
        resetDragState();
        // adjustFloatingLayout returns false on every path, so the refresh here depends only on
        // FloatingMarginCache.isResetPosition.
        boolean needRefresh = adjustFloatingLayout();
        if (needRefresh || FloatingMarginCache.isResetPosition()) {
            Logger.log("onStartInputView isResetPosition: " + FloatingMarginCache.isResetPosition());
            refreshKeyboard();
        }
    }

    /**
     * Fires at most one event per style group while the stored date allows it. The event is sent
     * when no date is stored or DateUtils.isDateBefore(today, lastDate) holds, and today's date is
     * saved first. Styles 4 and 5 share one preference key.
     */
    private void reportFirstUseDaily(int style, EditorInfo info) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }

        String eventName;
        if (style == 2) {
            String lastDate = PrefUtils.getString(context, "pref_first_use_game_kb_daily", "");
            String today = DateUtils.getCurrentDate();
            if ("".equals(lastDate) || DateUtils.isDateBefore(today, lastDate)) {
                PrefUtils.putString(context, "pref_first_use_game_kb_daily", today);
                eventName = "game_kb";
            } else {
                return;
            }
        } else if (style == 3) {
            String lastDate = PrefUtils.getString(context, "pref_first_use_pip_kb_daily", "");
            String today = DateUtils.getCurrentDate();
            if ("".equals(lastDate) || DateUtils.isDateBefore(today, lastDate)) {
                PrefUtils.putString(context, "pref_first_use_pip_kb_daily", today);
                eventName = "pip_kb";
            } else {
                return;
            }
        } else if (style == 4 || style == 5) {
            String lastDate = PrefUtils.getString(context, "pref_first_use_oppo_float_kb_daily", "");
            String today = DateUtils.getCurrentDate();
            if ("".equals(lastDate) || DateUtils.isDateBefore(today, lastDate)) {
                PrefUtils.putString(context, "pref_first_use_oppo_float_kb_daily", today);
                eventName = "oppo_float_kb";
            } else {
                return;
            }
        } else {
            return;
        }

        Analytics.EventParams params = Analytics.createParams();
        // package_name is added only when the editor info is present.
        if (info != null) {
            params.put("package_name", info.packageName);
        }
        EventBridge.endEventFull(AppContextHolder.getContext(), eventName, "first_use_daily", "item", params);
    }

    /**
     * Two editors count as the same only when both are non-null and all six fields compare equal
     * with ==.
     */
    private boolean isSameEditor(EditorInfo info) {
        return lastEditorInfo != null && info != null
                && lastEditorInfo.actionId == info.actionId
                && lastEditorInfo.actionLabel == info.actionLabel
                && lastEditorInfo.fieldId == info.fieldId
                && lastEditorInfo.hintText == info.hintText
                && lastEditorInfo.inputType == info.inputType
                && lastEditorInfo.imeOptions == info.imeOptions;
    }

    private boolean adjustFloatingLayout() {
        View kbContainer = KeyboardUiHelper.getKeyboardContainer();
        InputRootView inputRoot = KeyboardUiHelper.getInputRootView();
        if (kbContainer == null || inputRoot == null) {
            return false;
        }

        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }

        // Assumes the container sits in a RelativeLayout. setLayoutParams reapplies the params, so
        // a clamped margin takes effect.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) kbContainer.getLayoutParams();
        clampBottomMargin(context, lp);
        kbContainer.setLayoutParams(lp);
        return false;
    }

    // Keeps the floating keyboard inside the screen when the stored bottom margin is too large.
    private void clampBottomMargin(Context context, RelativeLayout.LayoutParams lp) {
        // Example: screen height 2340, status bar 80, keyboard 700 and no toolbar gives a maximum
        // of 1560. A cached 1800 becomes 1560 in both the params and the cache. When the maximum
        // is zero or below, nothing is changed.
        int statusBarHeight = FloatingLayoutUtils.getStatusBarHeight();
        int toolbarOffset = isPipOrGameStyle() ? FloatingLayoutUtils.getToolbarHeight() : 0;
        int kbHeight = KeyboardUiHelper.getKeyboardTotalHeight();
        int maxMarginBottom = NetworkUtils.getScreenHeight(context) - statusBarHeight - kbHeight - toolbarOffset;

        boolean portrait = UpdateUtils.isPortrait(context);
        int cachedMargin = FloatingMarginCache.getCachedMargin(context, false, portrait);
        if (cachedMargin > maxMarginBottom && maxMarginBottom > 0) {
            lp.bottomMargin = maxMarginBottom;
            FloatingMarginCache.cacheMargin(context, false, portrait, maxMarginBottom);
        }
    }
}
