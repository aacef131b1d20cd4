package com.android.inputmethod.latin;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.pinyin.PinyinDecoderService;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;

/**
 * Base of the composers for Chinese, Korean and Japanese. It reaches the editor through LatinIME's
 * current InputConnection and splits keys into function keys (negative codes other than delete),
 * which end the composition, and code keys, which are typed as they are. Subclasses keep their own
 * composing state and drop it in finish() and discard().
 */
public class BaseComposer {
    private static final int CODE_DELETE = -5;

    /** Ends the composition: the composer's own state is cleared. */
    public void finish() {
    }

    /** Drops the composing text without finishing the composer's state. */
    public void discard() {
    }

    /** The editor's selection moved; composers that hold composing text check it here. */
    public void onSelectionChanged(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                   int candidatesStart, int candidatesEnd, InputConnection connection) {
    }

    public void reset() {
        finish();
    }

    /** Keeps the composing text in the editor as typed, then clears the composer. */
    public void finishComposing() {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
        finish();
    }

    /** A new input view has its own suggestion strip, so nothing composed for the old one stays. */
    public void onViewAttached() {
        finish();
    }

    /** A tap in the editor moves the cursor away from the composition. */
    public void onEditorTapped() {
        finishComposing();
    }

    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd, InputConnection connection) {
        onSelectionChanged(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd, connection);
    }

    /**
     * A key the composer does not compose: function keys end the composition, any other code is
     * typed.
     */
    protected boolean handleKeyPress(int primaryCode) {
        if (isFunctionKey(primaryCode)) {
            return handleFunctionKey(primaryCode);
        }
        return onCodeInput(primaryCode);
    }

    /** Types the code's character into the editor. */
    protected boolean onCodeInput(int code) {
        if (code <= 0) {
            return false;
        }
        if (code == '\n') {
            sendKeyChar('\n');
            return true;
        }
        InputConnection ic = getInputConnection();
        if (ic == null) {
            return false;
        }
        ic.commitText(new String(Character.toChars(code)), 1);
        return true;
    }

    /** Negative key codes are function keys (shift, symbols, emoji, language...), except delete. */
    public boolean isFunctionKey(int code) {
        return code < 0 && code != CODE_DELETE;
    }

    /**
     * The keyboard itself acts on function keys (boards switch on press); the composer only ends
     * its composition.
     */
    public boolean handleFunctionKey(int code) {
        finishComposing();
        return true;
    }

    public InputConnection getInputConnection() {
        LatinIME ime = LatinIME.getInstance();
        return ime != null ? ime.getCurrentInputConnection() : null;
    }

    public EditorInfo getEditorInfo() {
        LatinIME ime = LatinIME.getInstance();
        return ime != null ? ime.getCurrentInputEditorInfo() : null;
    }

    public void sendKeyCode(int keyCode) {
        sendDownUpKeyEvent(keyCode);
    }

    public void sendDownUpKeyEvent(int keyCode) {
        InputConnection ic = getInputConnection();
        if (ic == null) {
            return;
        }
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public void sendKeyChar(char c) {
        LatinIME ime = LatinIME.getInstance();
        if (ime != null) {
            ime.sendKeyChar(c);
        }
    }

    /**
     * The decoder mode for the current Chinese locale: Cangjie codes for zh_HK, pinyin with
     * traditional output for zh_TW (its phonetic keys reach the decoder as pinyin), simplified
     * pinyin otherwise.
     */
    public int getDecoderMode() {
        if (KeyboardUiHelper.isCurrentLocaleExactly("zh_HK")) {
            return PinyinDecoderService.MODE_CANGJIE;
        }
        if (KeyboardUiHelper.isCurrentLocaleExactly("zh_TW")) {
            return PinyinDecoderService.MODE_TRADITIONAL;
        }
        return PinyinDecoderService.MODE_SIMPLIFIED;
    }
}
