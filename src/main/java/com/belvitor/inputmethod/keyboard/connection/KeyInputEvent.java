package com.belvitor.inputmethod.keyboard.connection;

/**
 * One input from the soft keyboard: a key with its code point, key code, label and touch position,
 * or a piece of text. A key with a code point has key code 0; a function key (delete -5, shift -1,
 * ...) has code point -1 and its negative key code.
 */
public class KeyInputEvent {

    public static final int NOT_A_CODE_POINT = -1;

    public final int codePoint;
    public final int keyCode;
    public final String label;
    /**
     * The text of a text event; null for a key event.
     */
    public final String text;
    public final int x;
    public final int y;
    public final boolean isFromMultiTouch;

    protected KeyInputEvent(int codePoint, int keyCode, String label, String text, int x, int y,
            boolean isFromMultiTouch) {
        this.codePoint = codePoint;
        this.keyCode = keyCode;
        this.label = label;
        this.text = text;
        this.x = x;
        this.y = y;
        this.isFromMultiTouch = isFromMultiTouch;
    }

    public static KeyInputEvent createKeyEvent(int codePoint, int keyCode, String label, int x, int y,
            boolean isFromMultiTouch) {
        return new KeyInputEvent(codePoint, keyCode, label, null, x, y, isFromMultiTouch);
    }

    /**
     * Text committed as a whole, e.g. a key with output text or a pasted clip; keyCode is the code
     * of the key that produced it (-4 for text).
     */
    public static KeyInputEvent createTextEvent(String text, int keyCode) {
        return new KeyInputEvent(NOT_A_CODE_POINT, keyCode, null, text, -1, -1, false);
    }

    public boolean isTextEvent() {
        return text != null;
    }

    /**
     * The code the keyboard state acts on: the code point of a character key, else the key code.
     */
    public int getCode() {
        return codePoint != NOT_A_CODE_POINT ? codePoint : keyCode;
    }
}
