package com.belvitor.inputmethod.keyboard.internal;

import android.os.SystemClock;

import com.belvitor.inputmethod.keyboard.connection.KeyInputEvent;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;

/**
 * Which board the input view shows, driven by the keys typed: shift and caps lock, symbols and
 * more symbols, the number pad, emoji and GIF. Each change is handed to the Listener.
 *
 * <p>Shift: a tap shifts the next letter, a second tap within DOUBLE_TAP_TIMEOUT locks it, a
 * further tap unlocks. Auto caps (the editor's caps mode) shifts the next letter until typed.
 * On the symbols boards, a space or enter after other symbols goes back to the letters.
 */
public class InternalKeyboardState {
    private static final int MODE_ALPHABET = 0;
    private static final int MODE_AUTO_SHIFTED = 1;
    private static final int MODE_SYMBOLS = 2;
    private static final int MODE_SHIFT_LOCKED = 3;
    private static final int MODE_SHIFTED = 4;
    private static final int MODE_SYMBOLS_SHIFTED = 5;
    private static final int MODE_EMOJI = 6;
    private static final int MODE_GIF = 7;
    private static final int MODE_NUMBER = 8;

    private static final int CODE_SHIFT = -1;
    private static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    private static final int CODE_OUTPUT_TEXT = -4;
    private static final int CODE_LANGUAGE_SWITCH = -10;
    private static final int CODE_EMOJI = -11;
    private static final int CODE_GIF = -16;
    private static final int CODE_ENTER = 10;
    private static final int CODE_SPACE = 32;
    private static final long DOUBLE_TAP_TIMEOUT = 300;

    /**
     * Shows the boards. BoardController implements it.
     */
    public interface Listener {
        void showPreviousBoard();

        void showNextBoard();

        void showSymbolsBoard();

        void showMoreSymbolsBoard();

        void showShiftBoard();

        void showEmojiBoard();

        void showGifBoard();

        void showAlphaBoard();

        void showFunctionBoard();

        void showClipboardBoard();

        void showNumberBoard();

        void showSettingsBoard();

        /** The emoji or GIF board was left for the keyboard. */
        void onDismiss();
    }

    private final Listener listener;
    private int mode = MODE_ALPHABET;
    private long lastShiftTime;
    private boolean symbolTyped;
    private boolean hasCandidates;

    public InternalKeyboardState(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts a new editor: the number pad for number fields, else the letters with auto caps.
     */
    public void init() {
        symbolTyped = false;
        hasCandidates = false;
        if (KeyboardUiHelper.shouldUseNumberLayout()) {
            mode = MODE_NUMBER;
            show();
        } else {
            mode = MODE_ALPHABET;
            show();
            update(KeyboardManager.getInstance().getAutoCapsState(), 0);
        }
    }

    /** Shows the current board again, e.g. back from the emoji panel. */
    public void refresh() {
        if (mode == MODE_EMOJI || mode == MODE_GIF) {
            listener.onDismiss();
            mode = MODE_ALPHABET;
        }
        show();
    }

    /** Back to the unshifted letters. */
    public void reset() {
        symbolTyped = false;
        // Shown even when already in letter mode: a choices board may be over the letters.
        mode = MODE_ALPHABET;
        show();
    }

    public int getMode() {
        return mode;
    }

    /**
     * True on the letter boards while no conversion candidates are pending, where the space bar
     * shows the language switch arrows.
     */
    public boolean isModeActive() {
        return isAlphabet() && !hasCandidates;
    }

    public void switchToEmoji() {
        setMode(MODE_EMOJI);
    }

    /** The toolbar's GIF button. */
    public void onEmojiClicked() {
        setMode(MODE_GIF);
    }

    /**
     * The editor's caps mode changed.
     *
     * @param autoCaps        the TextUtils caps mode at the cursor, 0 for none
     * @param recapitalizeMode unused: recapitalizing is done by the input logic
     */
    public void update(int autoCaps, int recapitalizeMode) {
        if (mode == MODE_ALPHABET && autoCaps != 0) {
            setMode(MODE_AUTO_SHIFTED);
        } else if (mode == MODE_AUTO_SHIFTED && autoCaps == 0) {
            setMode(MODE_ALPHABET);
        }
    }

    /**
     * A key went down.
     */
    public void onPressKey(int code, boolean isSinglePointer, int autoCaps) {
        switch (code) {
            case CODE_SHIFT:
                onPressShift();
                break;
            case CODE_SWITCH_ALPHA_SYMBOL:
                if (isAlphabet()) {
                    symbolTyped = false;
                    setMode(MODE_SYMBOLS);
                } else {
                    setMode(MODE_ALPHABET);
                    update(autoCaps, 0);
                }
                break;
            case CODE_EMOJI:
                setMode(MODE_EMOJI);
                break;
            case CODE_GIF:
                setMode(MODE_GIF);
                break;
            case CODE_LANGUAGE_SWITCH:
                mode = MODE_ALPHABET;
                listener.showAlphaBoard();
                break;
            default:
                break;
        }
    }

    private void onPressShift() {
        final long now = SystemClock.uptimeMillis();
        final boolean doubleTap = now - lastShiftTime < DOUBLE_TAP_TIMEOUT;
        lastShiftTime = now;
        switch (mode) {
            case MODE_ALPHABET:
            case MODE_AUTO_SHIFTED:
                setMode(MODE_SHIFTED);
                break;
            case MODE_SHIFTED:
                setMode(doubleTap ? MODE_SHIFT_LOCKED : MODE_ALPHABET);
                break;
            case MODE_SHIFT_LOCKED:
                setMode(MODE_ALPHABET);
                break;
            case MODE_SYMBOLS:
                setMode(MODE_SYMBOLS_SHIFTED);
                break;
            case MODE_SYMBOLS_SHIFTED:
                setMode(MODE_SYMBOLS);
                break;
            default:
                break;
        }
    }

    /**
     * A key came up. Board changes happen on press, so nothing is left to do here.
     */
    public void onReleaseKey(int code, boolean withSliding) {
    }

    /**
     * A key's code or text went to the editor.
     *
     * @param editorInfo unused; the caps mode comes with autoCaps
     */
    public void onEvent(KeyInputEvent event, Object editorInfo, int autoCaps) {
        final int code = event.getCode();
        switch (mode) {
            case MODE_SHIFTED:
            case MODE_AUTO_SHIFTED:
                if (code > 0 || code == CODE_OUTPUT_TEXT) {
                    setMode(MODE_ALPHABET);
                    update(autoCaps, 0);
                }
                break;
            case MODE_ALPHABET:
                update(autoCaps, 0);
                break;
            case MODE_SYMBOLS:
            case MODE_SYMBOLS_SHIFTED:
                if (code == CODE_SPACE || code == CODE_ENTER) {
                    if (symbolTyped) {
                        setMode(MODE_ALPHABET);
                        update(autoCaps, 0);
                    }
                } else if (code > 0) {
                    symbolTyped = true;
                }
                break;
            default:
                break;
        }
    }

    /** A gesture was cancelled: a shift for it is taken back. */
    public void onCancelBatchInput() {
        if (mode == MODE_SHIFTED) {
            setMode(MODE_ALPHABET);
        }
    }

    /** Conversion candidates (Japanese) appeared or went away. */
    public void onCandidatesChanged(boolean hasCandidates) {
        if (this.hasCandidates != hasCandidates) {
            this.hasCandidates = hasCandidates;
            show();
        }
    }

    private boolean isAlphabet() {
        return mode == MODE_ALPHABET || mode == MODE_AUTO_SHIFTED || mode == MODE_SHIFTED
                || mode == MODE_SHIFT_LOCKED;
    }

    private void setMode(int newMode) {
        if (mode == newMode) {
            return;
        }
        mode = newMode;
        show();
    }

    private void show() {
        switch (mode) {
            case MODE_AUTO_SHIFTED:
            case MODE_SHIFTED:
                listener.showShiftBoard();
                break;
            case MODE_SHIFT_LOCKED:
                listener.showNextBoard();
                break;
            case MODE_SYMBOLS:
                listener.showSymbolsBoard();
                break;
            case MODE_SYMBOLS_SHIFTED:
                listener.showMoreSymbolsBoard();
                break;
            case MODE_EMOJI:
                listener.showEmojiBoard();
                break;
            case MODE_GIF:
                listener.showGifBoard();
                break;
            case MODE_NUMBER:
                listener.showNumberBoard();
                break;
            default:
                listener.showPreviousBoard();
                break;
        }
    }
}
