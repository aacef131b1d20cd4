package com.belvitor.inputmethod.keyboard.connection;

/**
 * A key event made by a view other than the keyboard, e.g. the delete button of the more-suggestions
 * board: new KeyEvent2(EVENT_KEYPRESS, null, null, 0, -1, -5, x, y) is a press of delete.
 */
public class KeyEvent2 extends KeyInputEvent {

    public enum KeyboardEventType {
        EVENT_KEYPRESS
    }

    public final KeyboardEventType type;
    public final int flags;

    public KeyEvent2(KeyboardEventType type, String text, String label, int flags, int codePoint,
            int keyCode, int x, int y) {
        super(codePoint, keyCode, label, text, x, y, false);
        this.type = type;
        this.flags = flags;
    }
}
