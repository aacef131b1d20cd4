/*
 * Reports keyboard lifecycle events to analytics: service creation, input view creation time with
 * settings and theme, start of an input view, and window shown. These reports run as tasks on one
 * background thread, in the order they were submitted. A switch to an IME outside the app's own
 * package prefix is reported on the calling thread, tagged by whether it came from a push, the app
 * itself or the keyboard. The remaining callbacks do nothing.
 */
package com.belvitor.inputmethod.keyboard.lifecycle;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.session.InputSessionTracker;
import com.android.inputmethod.latin.utils.InputMethodUtils;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.util.Logger;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.listener.KeyboardUiListener;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.RequestLogger;
import com.belvitor.subtype.SubtypeManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KeyboardAnalyticsListener implements KeyboardUiListener {
    /**
     * A single thread runs queued events one at a time, in submission order, off the caller's
     * thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    public KeyboardAnalyticsListener() {
    }

    @Override
    public void onCreate() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                EventBridge.sendEventWithLabel(AppContextHolder.getContext(), "keyboard", "input_service_create", "item");
            }
        });
    }

    @Override
    public void onInputViewCreate(Context window) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Analytics.EventParams params = Analytics.newEventParams();
                // Elapsed time is taken when the task runs, not when the callback fires, measured
                // from RuntimeState's last input time; it counts from boot while that time is
                // still 0.
                params.put("time",  String.valueOf(SystemClock.elapsedRealtime() - RuntimeState.getInstance().getLastInputTime()));
                params.put("type", "1");
                params.put("key_preview_popup_dismiss_delay", String.valueOf(SettingsService.getKeyPreviewLingerTimeout(AppContextHolder.getContext().getResources())));
                params.put("adjust_key_position", String.valueOf(SettingsService.getKeyPositionType()));

                // When no theme is active, the literal string "null" is reported.
                if (ThemeManager.getInstance().getCurrentTheme() != null) {
                    params.put("current_theme", ThemeManager.getInstance().getCurrentTheme().getName());
                }
                else
                {
                    params.put("current_theme", "null");
                }

                EventBridge.sendEventFull(AppContextHolder.getContext(), "keyboard_inputview", "create_time", "item", params);

                // The same parameters are also sent as a timed event with flag 2.
                RequestLogger.getInstance().logTimedEvent("keyboard_inputview_create_time", params.build(), 2);

            }
        });
    }

    @Override
    public void onViewAttached(View vx) {
    }

    @Override
    public void onStartInputView(final EditorInfo info, boolean inputFirst) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InputSessionTracker.onStart(info);
                InputSessionTracker.onStartView(info);

                Bundle bundle = new Bundle();
                bundle.putString("edit_package_name", info.packageName);
                // The same bundle is logged twice, once with flag 2 and once with flag 1.
                RequestLogger.getInstance().logEventWithBundleAndFlags("start_input_view", bundle, 2);
                RequestLogger.getInstance().logEventWithBundleAndFlags("start_input_view", bundle, 1);
            }
        });
    }

    @Override
    public void onStartInput(EditorInfo editInfo, boolean isRestarting) {
    }

    /**
     * Called when window is shown
     */
    @Override
    public void onWindowShown() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                EventBridge.startScreen(AppContextHolder.getContext(), "core_count_keyboard_popup");
                RequestLogger.getInstance().logEventWithBundleAndFlags("window_shown", new Bundle(), 1);
            }
        });
    }

    @Override
    public void onImeChanged() {

        // Unlike the other callbacks, this one runs its work synchronously on the calling thread.
        InputMethodManager imm =
                (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        String curIme = InputMethodUtils.getCurrentImeId(AppContextHolder.getContext(), imm);
        // Nothing is reported when the new IME id is null or still belongs to the app's own
        // package prefix.
        if (curIme != null && !curIme.startsWith("com.mm.vict.inputmethod")) {
            Logger.log("Change IME to => " + curIme);

            String value = "";
            boolean ownApp = isOwnAppInput();
            SettingsService service = (SettingsService) SettingsRegistry.get(KeyboardType.MAIN);
            // The screen value is push, app, keyboard, or empty, in that priority; push also
            // clears the typing flag, so a later switch is not counted as push again.
            if (service.isTyping() && ownApp){
                value = "push";
                service.setTyping(false);
            } else if (ownApp) {
                value = "app";
            } else if (RuntimeState.getInstance().isEnabled()) {
                value = "keyboard";
            }
            // The locale is empty when no subtype is current.
            String localeTag = SubtypeManager.getInstance().getCurrentSubtype() != null ?
                    SubtypeManager.getInstance().getCurrentSubtype().getLocale() : "";

                Analytics.EventParams params = new Analytics.EventParams();
                params.put("ime", curIme).put("screen", value).put("locale", localeTag);
                EventBridge.resumeEventFull(AppContextHolder.getContext(), "keyboard",
                        "change_out", "tech", params);

                RequestLogger.getInstance().logTimedEvent("keyboard_change_out", params.build(), 2);
            }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {

    }

    @Override
    public void onKeyboardRefresh() {

    }

    @Override
    public void onClipboardDisable() {

    }

    @Override
    public void onLanguageCheck() {

    }

    @Override
    public void onKeyboardHide() {

    }

    @Override
    public void onFinishInput() {

    }

    public void onKeyboardReady() {

    }

    private boolean isOwnAppInput() {
        // True only when the current editor's package name exactly matches the app's own package;
        // false when there is no editor info or its package name is empty.
        EditorInfo editorInfo = LatinIME.getInstance().getCurrentInputEditorInfo();
        if (editorInfo != null && !TextUtils.isEmpty(editorInfo.packageName) && editorInfo.packageName.equals("com.mm.vict.inputmethod"))
            return true;
        return false;
    }

}
