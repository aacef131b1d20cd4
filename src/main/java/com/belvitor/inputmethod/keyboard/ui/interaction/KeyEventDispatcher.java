/*
 * Lazily created singleton that routes key input from the keyboard view and from EventBus messages
 * to the IME. It subscribes to the EventBus in its constructor and is never unsubscribed here, yet
 * ignores every event until handleData has bound a KeyboardView, and again after release clears
 * it. KEYBOARD_CODE_* events are turned into press, text-input, shift-release, text-commit and
 * feedback calls. Text input first passes through consumeKey, where the Chinese, Korean or
 * Japanese composer may take the key. Otherwise it becomes a KeyInputEvent that KeyboardManager
 * handles before InternalKeyboardState sees it. sendKeyToIme plays haptic and audio feedback only.
 */
package com.belvitor.inputmethod.keyboard.ui.interaction;

import android.text.TextUtils;

import com.android.inputmethod.hangul.HangulComposer;
import com.android.inputmethod.latin.InputSender;
import com.android.inputmethod.latin.KeyCodeUtils;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.pinyin.PinyinInputController;
import com.android.inputmethod.a.StrokeKeyMap;
import com.android.inputmethod.suggestion.JapaneseEngine;
import com.nordara.inputmethod.GestureTrace;
import com.belvitor.inputmethod.keyboard.KeyboardActionListener;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.KeyDetector;
import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.inputmethod.keyboard.connection.KeyInputEvent;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.internal.InternalKeyboardState;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.manager.ClipboardManager;
import com.belvitor.util.Logger;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyEventDispatcher extends EntryBase implements KeyboardActionListener {
    private KeyboardManager keyboardState;
    private KeyboardView keyboardView;

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile KeyEventDispatcher instance;

    public static KeyEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (KeyEventDispatcher.class) {
                if (instance == null) {
                    instance = new KeyEventDispatcher();
                }
            }
        }

        return instance;
    }

    private KeyEventDispatcher() {
        this.keyboardState = KeyboardManager.getInstance();
        // Because it subscribes at construction, events can arrive before any view is bound, which
        // is why onMessageEvent checks keyboardView first.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void handleData(Object data) {
        // Only the bound view matters; the data argument is ignored, and the view must be a
        // KeyboardView or the cast fails.
        keyboardView = (KeyboardView) view;
    }

    @Override
    protected void release() {
        keyboardView = null;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (keyboardView == null) {
            return;
        }
        if (event.type == UiEvent.EventType.KEYBOARD_CODE_PRESS) {
            UiEvent.EventParams eventParams = (UiEvent.EventParams) event.data;
            // For press events, value is passed as the pointer id and flag as calledFromIme, with
            // no Key object.
            onKeyPressed(eventParams.key, null, eventParams.value, eventParams.flag);
        } else if (event.type == UiEvent.EventType.KEYBOARD_CODE_INPUT) {
            UiEvent.EventParams eventParams = (UiEvent.EventParams) event.data;
            onTextInput(
                    eventParams.key, eventParams.text, eventParams.start, eventParams.end, eventParams.enabled);
        } else if (event.type == UiEvent.EventType.KEYBOARD_CODE_RELEASE) {
            UiEvent.EventParams eventParams = (UiEvent.EventParams) event.data;
            onUpdateShift(eventParams.key, eventParams.enabled);
        } else if (event.type == UiEvent.EventType.KEYBOARD_CODE_TEXT) {
            onTextCommit((String) event.data);
        } else if (event.type == UiEvent.EventType.KEYBOARD_CODE_FEEDBACK) {
            UiEvent.EventParams eventParams = (UiEvent.EventParams) event.data;
            // Feedback events only play haptic or audio feedback; the keyboard state is not
            // touched.
            sendKeyToIme(eventParams.key, null, eventParams.value);
        }
    }

    @Override // KeyboardActionListener
    public void onCodeInput(int primaryCode, int x, int y, boolean isFromMultiTouch) {
        // The touch coordinates go to onTextInput with no label.
        onTextInput(primaryCode, null, x, y, isFromMultiTouch);
    }

    @Override // KeyboardActionListener
    public void onCancel() {}

    @Override
    public void onKeyPressed(
            int code,
            Key key,
            int pointerId,
            boolean calledFromIme) {
        InternalKeyboardState state = KeyboardUiHelper.getInternalKeyboardState();
        // If there is no internal keyboard state, the press is dropped entirely, including its
        // feedback.
        if (state != null) {
            state.onPressKey(code, calledFromIme, keyboardState.getAutoCapsState());
            sendKeyToIme(code, key, pointerId);
        }
    }

    @Override
    public void onUpdateShift(int code, boolean calledFromIme) {
        InternalKeyboardState state = KeyboardUiHelper.getInternalKeyboardState();
        state.onReleaseKey(code, calledFromIme);
    }

    @Override
    public void onTextInput(
            int code, String label, int x, int y, boolean isFromMultiTouch) {
        // Set before consumeKey runs, so even keys taken by a composer mark clipboard input as
        // active.
        ClipboardManager.getInstance().setInputActive(true);
        if (consumeKey(code, x, y)) {
            return;
        }
        dispatchKey(code, label, x, y, isFromMultiTouch);
    }

    private void dispatchKey(
            int code, String label, int x, int y, boolean isFromMultiTouch) {
        // Coordinates are first mapped by the view; the key detector adjusts them only if both are
        // valid afterwards.
        x = keyboardView.getAdjustedCode(x);
        y = keyboardView.getAdjustedCodeAlt(y);
        if (KeyCodeUtils.isValidCoordinate(x) && KeyCodeUtils.isValidCoordinate(y)) {
            KeyDetector keyDetector =
                    KeyboardUiHelper.getKeyboardView().getKeyDetector();
            x = keyDetector.adjustX(x);
            y = keyDetector.adjustY(y);
        }

        int keyCode = keyCodeOrDefault(code);
        int codePoint;
        // Positive codes, and any code that comes with a label, are sent as the code point with
        // key code 0. A code of 0 or less without a label is sent as the key code with code point
        // -1. For example, 97 becomes (97, 0) and -5 without a label becomes (-1, -5); a -1 on a
        // non-alphabet keyboard has already been turned into -3.
        if (keyCode <= 0 && TextUtils.isEmpty(label)) {
            codePoint = -1;
        } else {
            codePoint = keyCode;
            keyCode = 0;
        }

        KeyInputEvent keyEvent = KeyInputEvent.createKeyEvent(codePoint, keyCode, label, x, y, isFromMultiTouch);
        commitInput(keyEvent);
    }

    /**
     * Returns true when a composer has fully taken the key, so dispatchKey is skipped. A layout
     * language of "zz" and the listed negative codes always go through normal dispatch. Composers
     * handle a key only when both coordinates differ from -1.
     */
    private boolean consumeKey(int code, int x, int y) {
        Keyboard keyboard = KeyboardUiHelper.getKeyboard();
        if (keyboard != null
                && keyboard.getLayoutInfo() != null
                && "zz".equals(keyboard.getLayoutInfo().getLanguage())) {
            return false;
        }
        if (code == -6
                || code == -21
                || code == -22
                || code == -23
                || code == -24
                || code == -8
                || code == -9
        ) {
            return false;
        }
        Locale locale = KeyboardUiHelper.getCurrentLocale();

        // Character.getType returns UNASSIGNED for negative values, so negative key codes never
        // count as OTHER_SYMBOL here.
        boolean isSymbol = Character.getType(code) == Character.OTHER_SYMBOL;

        if (x != -1
                && y != -1
                && KeyboardUiHelper.isLanguage(locale, "zh")) {
            if (!isSymbol) {
                // zh_TW goes to Pinyin letter handling, zh_HK to StrokeKeyMap, and any other
                // Chinese locale to Pinyin key handling.
                if (KeyboardUiHelper.isLocaleExactly(locale, "zh_TW")) {
                    PinyinInputController.getInstance().onLetterKey(code);
                } else if (KeyboardUiHelper.isLocaleExactly(locale, "zh_HK")) {
                    StrokeKeyMap.getInstance().onMappedKey(code);
                } else {
                    PinyinInputController.getInstance().onKeyPressed(code);
                }
                // Codes -10, -18 and -19 reach the composer and are then still dispatched
                // normally; every other non-symbol code stops here.
                return code != -10 && code != -18 && code != -19;
            } else {
                // A symbol resets Pinyin state and then falls through to normal dispatch.
                PinyinInputController.getInstance().resetState(false);
            }
        } else if (KeyboardUiHelper.isLanguage(locale, Locale.KOREAN.getLanguage())
                && code != 10) {
            if (x != -1 && y != -1) {
                if (!isSymbol) {
                    HangulComposer.getInstance().handleSpecialKey(code);
                    return code != -10 && code != -18 && code != -19;
                }
            } else {
                // Without coordinates, the Hangul composition is finished on the current input
                // connection and the key is then dispatched normally.
                HangulComposer.getInstance().finishInput(LatinIME.getInstance().getCurrentInputConnection());
            }
        } else if (KeyboardUiHelper.isLanguage(locale, Locale.JAPAN.getLanguage())) {
            if (x != -1 && y != -1) {
                if (!isSymbol) {
                    JapaneseEngine.getInstance().handleSpecialKey(code);
                    // While Japanese text is being composed, the internal state is told whether
                    // candidates now exist.
                    if (JapaneseEngine.getInstance().isComposing()) {
                        KeyboardUiHelper.getInternalKeyboardState()
                                .onCandidatesChanged(hasJapaneseCandidates());
                    }
                    return code != -10 && code != -18 && code != -19;
                } else {
                    // A symbol ends Japanese composition and is dispatched normally; without
                    // coordinates the Japanese engine is not touched.
                    JapaneseEngine.getInstance().finishComposing();
                }
            }
        }
        return false;
    }

    @Override // KeyboardActionListener
    public void onTextCommit(String text) {
        // Null text is ignored; otherwise the text is committed first and then reported to the
        // internal state as a text event built with code -4.
        if (text == null) return;
        Logger.debug("onTextInput: " + text);
        KeyboardManager.getInstance().commitText(text);
        InternalKeyboardState state = KeyboardUiHelper.getInternalKeyboardState();
        if (state != null) {
            state.onEvent(KeyInputEvent.createTextEvent(text, -4), null, keyboardState.getAutoCapsState());
        }
    }

    @Override // KeyboardActionListener
    public void onFinishInput() {
        KeyboardManager.getInstance().finishInput();
    }

    @Override // KeyboardActionListener
    public void onSuggestionSelected(GestureTrace suggestedWords) {
        KeyboardManager.getInstance().onSuggestionSelected(suggestedWords);
    }

    @Override
    public void onSuggestionHighlighted(GestureTrace gestureTrace) {
        KeyboardManager.getInstance().onSuggestionHighlighted(gestureTrace);
    }

    @Override // KeyboardActionListener
    public void onCancelBatch() {
        InternalKeyboardState state = KeyboardUiHelper.getInternalKeyboardState();
        state.onCancelBatchInput();
    }

    /**
     * The order matters: KeyboardManager handles the event first, and the auto-caps state it
     * reports afterwards is passed to InternalKeyboardState.
     */
    public void commitInput(KeyInputEvent keyEvent) {
        KeyboardManager.getInstance().handleEvent(keyEvent);
        InternalKeyboardState state = KeyboardUiHelper.getInternalKeyboardState();
        state.onEvent(keyEvent, null, KeyboardManager.getInstance().getAutoCapsState());
    }

    private void sendKeyToIme(int code, Key key, int pointerId) {
        // No feedback plays while a key preview or more-keys panel is showing, and none for even
        // pointer ids above 0. Pointer 0 gets haptic and audio feedback, while odd ids and
        // negative ids get audio only. For example, 2 gives nothing, 3 gives audio only and -1
        // gives audio only.
        if (keyboardView.isKeyPreviewOrMoreKeysShowing()) {
            return;
        }
        if (pointerId > 0 && pointerId % 2 == 0) {
            return;
        }
        InputSender ins = InputSender.getInstance();
        if (pointerId == 0) {
            ins.performHapticFeedback(keyboardView);
        }
        ins.performAudioFeedback(code, key);
    }

    private int keyCodeOrDefault(int code) {
        // Only -1 is rewritten, and only when the keyboard is missing or is not an alphabet
        // keyboard; then it becomes -3.
        if (-1 == code) {
            Keyboard keyboard = keyboardView.getKeyboard();
            if (keyboard == null || !keyboard.id.isAlphabetKeyboard()) {
                return -3;
            }
        }
        return code;
    }

    public boolean hasJapaneseCandidates() {
        boolean hasCandidates = false;
        // Always false outside Japanese, even if the engine still holds candidates.
        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            hasCandidates = JapaneseEngine.getInstance().hasCandidates();
        }
        return hasCandidates;
    }
}
