/*
 * Switches which keyboard the KeyboardView shows. Each show method gets a KeyboardState from the
 * PopupPanel given to handleData, picks a Keyboard from it by a numeric index or flag, and passes
 * it to applyKeyboard, which swaps it into the view and reports it to KeyboardManager. handleData
 * has to run before any show method, because it sets boardHolder and keyboardView. setPressedKey
 * and clearPressedKey share pressedKey and savedBoardId: while a key is held, the previous, next,
 * more-symbols and shift boards are chosen with that key. The emoji and GIF boards go through
 * KeyboardUiHelper instead, and onDismiss brings the keys back.
 */
package com.belvitor.inputmethod.keyboard.ui.interaction;

import android.os.Bundle;

import com.android.inputmethod.latin.ImeSwitcher;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.inputmethod.keyboard.KeyboardState;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.internal.InternalKeyboardState;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.manager.RequestLogger;

public class BoardController extends EntryBase implements InternalKeyboardState.Listener{

    private KeyboardView keyboardView;

    /**
     * Mode of the board that was showing before setPressedKey switched boards. -1 means nothing is
     * recorded, and mode 6 is never stored here.
     */
    private int savedBoardId = -1;
    private PopupPanel boardHolder;
    /**
     * When this is non-null, four of the show methods call getStateWithKey with this key instead
     * of getState.
     */
    private Key pressedKey;

    /**
     * param must be a PopupPanel and view a KeyboardView, or these casts throw ClassCastException.
     */
    @Override
    public void handleData(Object param) {
        boardHolder = ((PopupPanel) param);
        keyboardView = ((KeyboardView) view);

    }

    @Override
    public void onDismiss() {
        // Leaving the emoji board hid the keys (KeyboardUiHelper.setBoardVisibility): bring them back.
        KeyboardUiHelper.showKeyboard();
    }

    @Override
    protected void release() {

    }


    /**
     * Installs keyboard in the view, sets the shift state from ImeSwitcher's shortcut readiness,
     * and tells the view whether the keyboard name changed and whether the language should be
     * displayed.
     */
    private void applyKeyboard(Keyboard keyboard){
        if(keyboardView != null) {
            keyboardView.dismissKeyPreview();
        }

        // Read before setKeyboard so that the name comparison below is made against the outgoing
        // keyboard.
        Keyboard keyboard0 = keyboardView.getKeyboard();
        keyboardView.setKeyboard(keyboard);
        keyboardView.setShiftState(ImeSwitcher.getInstance().isShortcutImeReady());
        // True when there was no previous keyboard or the name differs. Re-applying a keyboard
        // with the same name gives false.
        boolean loading = keyboard0 == null || !keyboard.id.name.equals(keyboard0.id.name);
        boolean loaded = ImeSwitcher.getInstance().needsToDisplayLanguage(keyboard.id.name);
        keyboardView.updateKeyboardState(loading, loaded);
        KeyboardManager.getInstance().setCurrentKeyboard(keyboard);

    }

    @Override
    public void showPreviousBoard() {

        // Index 6 is used with the held key and index 0 without it. setPressedKey also requests 6.
        KeyboardState state = boardHolder.getKeyboard();
        if(state == null) return;
        if(pressedKey != null) {
            applyKeyboard(state.getStateWithKey(6,pressedKey));
        } else {
            applyKeyboard(state.getState(0));
        }
    }

    @Override
    public void showNextBoard() {
        KeyboardState state = boardHolder.getKeyboard();
        if(state == null) return;
        // showNextBoard, showMoreSymbolsBoard and showShiftBoard all request index 7 while a key
        // is held, and differ only in their index without a key (1, 3 or 4).
        if(pressedKey != null) {
            applyKeyboard(state.getStateWithKey(7, pressedKey));
        } else {
            applyKeyboard(state.getState(1));
        }
    }

    @Override
    public void showSymbolsBoard() {
        KeyboardState state = boardHolder.getKeyboard();
        if(state == null) return;
        applyKeyboard(state.getState(2));
    }

    @Override
    public void showMoreSymbolsBoard() {
        KeyboardState state = boardHolder.getKeyboard();
        if(state == null) return;
        if(pressedKey != null) {
            applyKeyboard(state.getStateWithKey(7, pressedKey));
        } else {
            applyKeyboard(state.getState(3));
        }
    }

    @Override
    public void showShiftBoard() {
        KeyboardState state = boardHolder.getKeyboard();
        if(state == null) return;
        if(pressedKey != null) {
            applyKeyboard(state.getStateWithKey(7, pressedKey));
        } else {
            applyKeyboard(state.getState(4));
        }

    }

    /**
     * Stores the key, records the current board's mode, then switches to state 6 with the key, so
     * every later key-aware show call uses this key.
     */
    public void setPressedKey(Key pressedKey){
        this.pressedKey = pressedKey;
        //save the previous!
        Keyboard originalKeyboard = keyboardView.getKeyboard();
        if(originalKeyboard != null && originalKeyboard.id!=null) {
            int boardId = originalKeyboard.id.mode;
            // A keyboard already in mode 6 leaves savedBoardId unchanged. A second press while on
            // that board therefore keeps the mode recorded by the first press.
            if (boardId != 6)
                this.savedBoardId = boardId;
        } else
            savedBoardId = -1;

        this.applyKeyboard(boardHolder.getKeyboard().getStateWithKey(6,
                this.pressedKey));
    }


    /**
     * Resets InternalKeyboardState only when a mode was saved and the current mode differs from
     * it. If the modes match, savedBoardId stays set.
     */
    public void clearPressedKey(){
        pressedKey=null;
        Keyboard keyboard=keyboardView.getKeyboard();
        if(savedBoardId!=-1&&keyboard!=null&&keyboard.id != null && keyboard.id.mode!=savedBoardId){
            InternalKeyboardState internalKeyboardState= KeyboardUiHelper.getInternalKeyboardState();
            if(internalKeyboardState!=null){
                internalKeyboardState.reset();
            }
            savedBoardId =-1;
        }
    }

    /**
     * Along with showing the board, logs an event with flags 2 and a null bundle, and sends a
     * keyboard/emoji/item stats event.
     */
    @Override
    public void showEmojiBoard() {
        KeyboardUiHelper.showBoardDefault(BoardType.BOARD_EMOJI);
        RequestLogger.getInstance().logEventWithBundleAndFlags("keyboard_emoji_enter", (Bundle) null,
                2);
        EventBridge.sendEventWithLabel(view.getContext(), "keyboard", "emoji",
                "item");
    }

    @Override
    public void showGifBoard() {
        KeyboardUiHelper.showBoardDefault(BoardType.BOARD_GIF);
    }

    @Override
    public void showAlphaBoard() {
        // The language is switched first, so the state read next is the one after the switch.
        boardHolder.switchLanguage();
        KeyboardState state = boardHolder.getKeyboard();
        if(state == null) return;
        applyKeyboard(state.getStateWithFlag(0,false));
    }

    @Override
    public void showFunctionBoard() {
        KeyboardState state = boardHolder.getKeyboard();
        if(state == null) return;
        // getStateWithFlag is called with false for each of these flag boards: 0, 16, 17, 49 and
        // 8.
        applyKeyboard(state.getStateWithFlag(16,false));
    }

    @Override
    public void showClipboardBoard() {
        KeyboardState state = boardHolder.getKeyboard();
        if(state == null) return;
        applyKeyboard(state.getStateWithFlag(17,false));
    }

    @Override
    public void showNumberBoard() {
        KeyboardState state = boardHolder.getKeyboard();
        if(state == null) return;
        applyKeyboard(state.getStateWithFlag(49,false));
    }

    @Override
    public void showSettingsBoard() {
        KeyboardState state = boardHolder.getKeyboard();
        if(state == null) return;
        applyKeyboard(state.getStateWithFlag(8,false));
    }
}
