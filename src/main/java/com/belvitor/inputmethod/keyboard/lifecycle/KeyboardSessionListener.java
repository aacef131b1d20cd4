/*
 * Keeps the input engine in step with the IME lifecycle through the KeyboardManager singleton. On
 * creation it loads the dictionary for the current locale. Each input view start resets the
 * manager and re-applies the gesture and long-press settings. Selection changes refresh
 * suggestions only under locale and suggestion checks. Showing the window activates the main
 * dictionary for plain Latin locales. Orientation, focus and explicit refresh requests rebuild the
 * keyboard.
 */
package com.belvitor.inputmethod.keyboard.lifecycle;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.engine.EngineStatus;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.belvitor.inputmethod.keyboard.PointerTracker;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.listener.KeyboardUiListener;
import com.belvitor.manager.ClipboardManager;
import com.belvitor.subtype.InputLanguageHelper;

import java.util.Locale;

public class KeyboardSessionListener implements KeyboardUiListener {
    @Override
    public void onCreate() {
        KeyboardManager.getInstance().getDictionaryManager().loadDictionary(ImeSwitcher.getInstance().getLocale(), new EngineStatus());
    }

    @Override
    public void onInputViewCreate(Context window) {

    }

    @Override
    public void onViewAttached(View vx) {
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean inputFirst) {
        // The reset comes first; settings are re-read at each session start, so changed settings
        // take effect from the next input view.
        KeyboardManager.getInstance().reset();
        SettingsService settings = (SettingsService) SettingsRegistry.get(KeyboardType.MAIN);
        PointerTracker.configure(settings.isGestureInput(), settings.isGesturePreviewTrail());
        PointerTracker.setLongPressTimeout(settings.getLongpressTimeout());
    }

    @Override
    public void onStartInput(EditorInfo editInfo, boolean isRestarting) {
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
            int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {

        // While suspended, selection changes are ignored unless text is being composed.
        if (KeyboardManager.getInstance().isSuspended() && !KeyboardManager.getInstance().isComposing())
        {
            return;
        }

        // Chinese, Korean and Japanese locales never refresh suggestions here.
        if (KeyboardUiHelper.isCurrentLocaleIn("zh", Locale.KOREAN.getLanguage(), Locale.JAPAN.getLanguage()))
            return;
        if (!KeyboardUiHelper.isSuggestionEnabled()) {
            return;
        }

        // The manager decides from the new selection whether a refresh is due; an exact Vietnamese
        // locale still skips it.
        if (KeyboardManager.getInstance().shouldRefresh(newSelStart, newSelEnd)) {
            if(KeyboardUiHelper.isCurrentLocaleExactly("vi")){
                return;
            }
            KeyboardManager.getInstance().refreshSuggestions();
        }
    }

    @Override
    public void onWindowShown() {
        Locale locale = ImeSwitcher.getInstance().getLocale();
        // Only for a non-null locale that is not excluded, not non-Latin and not special.
        if (locale != null && !LocaleUtils.isExcluded(locale) && !LocaleUtils.isNonLatin(locale) && !LocaleUtils.isSpecialLocale(locale)) {
            // Dictionaries reload only when main is not already active, so repeated shows skip the
            // reload.
            if (!KeyboardManager.getInstance().getDictionaryManager().hasActiveDictionary("main")) {
                KeyboardManager.getInstance().getDictionaryManager().setActiveDictionary("main");
                KeyboardManager.getInstance().getDictionaryFacilitator().reloadDictionaries(locale);
            }
        }
    }

    @Override
    public void onImeChanged() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Compares against the orientation stored in RuntimeState; this method does not update
        // that stored value.
        if (RuntimeState.getInstance().getOrientation() != newConfig.orientation) {
            KeyboardManager.getInstance().refreshKeyboard();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Refreshes on every focus change, whether focus is gained or lost.
        KeyboardManager.getInstance().refreshKeyboard();

    }

    @Override
    public void onKeyboardRefresh() {
        KeyboardManager.getInstance().refreshKeyboard();
    }

    @Override
    public void onKeyboardHide() {
        KeyboardManager.getInstance().resetInput();
    }

    @Override
    public void onClipboardDisable() {
        ClipboardManager.getInstance().setEnabled(false);
    }

    @Override
    public void onLanguageCheck() {
        InputLanguageHelper.getInstance().refresh();
    }

    @Override
    public void onFinishInput() {

    }
}
