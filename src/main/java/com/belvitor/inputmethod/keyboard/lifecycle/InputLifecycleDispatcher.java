/*
 * Routes keyboard UI lifecycle callbacks to per-language engines: PinyinInputController for any
 * "zh" language, CharClassifier for exactly zh_TW, StrokeKeyMap for exactly zh_HK, HangulComposer
 * for Korean and JapaneseEngine for Japanese. Each call is gated on KeyboardUiHelper reporting
 * that language or locale as current, so engines for other languages are left untouched.
 * onStartInput uses the extra-info string kept in RuntimeState to detect a locale change, and it
 * only resets decoders and pushes the new locale when that string differs. Most of the other
 * callbacks just reset, suspend or release the active engine.
 */
package com.belvitor.inputmethod.keyboard.lifecycle;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.a.StrokeKeyMap;
import com.android.inputmethod.suggestion.JapaneseEngine;
import com.android.inputmethod.hangul.HangulComposer;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.pinyin.PinyinInputController;
import com.android.inputmethod.phonetic.CharClassifier;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.listener.KeyboardUiListener;

import java.util.Locale;

public class InputLifecycleDispatcher implements KeyboardUiListener {
    @Override
    public void onKeyboardInit() {

        // The getInstance result is discarded; the call only obtains the Japanese engine at
        // keyboard init rather than on the first onStartInput.
        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            JapaneseEngine.getInstance();
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {

        Locale mLocale = ImeSwitcher.getInstance().getCurrentLocale();
        String extraInfo = LocaleUtils.getExtraInfo(LatinIME.getInstance().getResources(), mLocale);

        // RuntimeState must return non-null extra info, since equals is called on it. When the
        // value is unchanged, as in repeated starts in the same locale, this whole block is
        // skipped and only the per-input resets below run.
        if (!RuntimeState.getInstance().getExtraInfo().equals(extraInfo)) {
            RuntimeState.getInstance().setExtraInfo(LocaleUtils.getExtraInfo(LatinIME.getInstance().getResources(), mLocale));
            if (KeyboardUiHelper.isCurrentLanguage("zh")) {
                PinyinInputController.getInstance().resetDecoder();
            }
            // zh_TW and zh_HK need an exact locale match, while the Pinyin reset above applies to
            // any "zh" language; a zh_TW start therefore gets both the decoder reset and the
            // CharClassifier init.
            if (KeyboardUiHelper.isCurrentLocaleExactly("zh_TW")) {
                CharClassifier.init(LatinIME.getInstance());
            }
            if (KeyboardUiHelper.isCurrentLocaleExactly("zh_HK")) {
                StrokeKeyMap.getInstance().resetDecoder();
            }

            KeyboardManager.getInstance().getLanguageController().setLocale(mLocale);
        }

        // These resets run on every start of input, whether or not the locale changed.
        if (KeyboardUiHelper.isCurrentLanguage("zh")) {
            PinyinInputController.getInstance().resetInput();
        }

        if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
            HangulComposer.getInstance().reset();
        }

        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            JapaneseEngine.getInstance().onStartInput();
        }
    }

    @Override
    public void onHideKeyboard() {

    }

    @Override
    public void onFinishInput(EditorInfo info, boolean restarting) {

        // The Chinese state is reset with false here, as it is in onHide, onWindowFocusChanged and
        // onConfigurationChanged.
        if (KeyboardUiHelper.isCurrentLanguage("zh")) {
            PinyinInputController.getInstance().resetState(false);
        }

        if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
            HangulComposer.getInstance().reset();
        }

        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            JapaneseEngine.getInstance().onFinishInput();
        }
    }

    @Override
    public void onViewAttached(View view) {

        // Unlike every other engine call in this class, this one runs for all languages, not only
        // Chinese.
        PinyinInputController.getInstance().showExplainPopup(view);

        if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
            HangulComposer.getInstance().onViewAttached();
        }
        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            JapaneseEngine.getInstance().setInputView(view);
        }
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onHide() {

        if (KeyboardUiHelper.isCurrentLanguage("zh")) {
            PinyinInputController.getInstance().resetState(false);
        }
        if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
            // Korean gets finishComposing here, instead of the reset used when input starts or
            // finishes.
            HangulComposer.getInstance().finishComposing();
        }

        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            JapaneseEngine.getInstance().suspend();
        }
    }

    @Override
    public void onDestroyKeyboard() {

        if (KeyboardUiHelper.isCurrentLanguage("zh")) {
            // Only the Chinese and Japanese engines are released; nothing Korean is released here.
            PinyinInputController.getInstance().release();
        }
        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            JapaneseEngine.getInstance().release();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        // Does the same three steps as onHide, whether focus was gained or lost.
        if (KeyboardUiHelper.isCurrentLanguage("zh")) {
            PinyinInputController.getInstance().resetState(false);
        }
        if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
            HangulComposer.getInstance().finishComposing();
        }

        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            JapaneseEngine.getInstance().suspend();
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
                                  int newSelEnd, int candidatesStart, int candidatesEnd) {

        if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREAN.getLanguage())) {
            // The Korean composer also receives the current input connection; the Japanese engine
            // receives only the six offsets.
            HangulComposer.getInstance().onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                    candidatesEnd, LatinIME.getInstance().getCurrentInputConnection());
        }

        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            JapaneseEngine.getInstance().onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // A configuration change only resets Chinese input state; newConfig itself is not read.
        if (KeyboardUiHelper.isCurrentLanguage("zh")) {
            PinyinInputController.getInstance().resetState(false);
        }

    }
}
