/*
 * Turns hardware key presses into the soft keyboard's input codes, but only while the current
 * locale is in a fixed list; for any other locale, key-down events return false. handleKeyEvent
 * receives key-down events. It handles Ctrl shortcuts for the suggestion strip and the
 * more-suggestions board, then letters, Shift, Caps Lock, Delete, Space and Enter, and sends the
 * codes to KeyEventDispatcher. handleKeyUp and the two private helpers drive the internal keyboard
 * mode by pressing code -1, either until mode 4 is reached or once to leave it. Returning true
 * tells the caller the event was consumed.
 */
package com.belvitor.manager;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.panel.MoreSuggestionsPanel;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.interaction.KeyEventDispatcher;
import com.belvitor.inputmethod.keyboard.ui.helper2.ThrottleTimer;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionWordView;
import com.belvitor.popup.PopupManager;

import java.util.ArrayList;

public class KeyEventHandler {
    /**
     * Exact-match locale strings: both the locale name checked first in handleKeyEvent and the
     * strings passed to isSupportedLocale are looked up here, so "en" does not match "en_US".
     */
    private static final ArrayList<String> supportedLocales = new ArrayList<>();

    static {
        supportedLocales.add("af");
        supportedLocales.add("az");
        supportedLocales.add("ms_MY");
        supportedLocales.add("bs");  //Bosnian
        supportedLocales.add("ca");
        supportedLocales.add("da");
        supportedLocales.add("de");
        supportedLocales.add("de_CH");//German Alpine Switzerland
        supportedLocales.add("et_EE");//Estonian
        supportedLocales.add("en_AU");
        supportedLocales.add("en_CA");
        supportedLocales.add("en_IN");
        supportedLocales.add("en_NZ");
        supportedLocales.add("en_PH");
        supportedLocales.add("en_GB");
        supportedLocales.add("en_US");
        supportedLocales.add("es");
        supportedLocales.add("es_AR");
        supportedLocales.add("es_CO");
        supportedLocales.add("es_MX");
        supportedLocales.add("es_SA");
        supportedLocales.add("es_LA");//spanish
        supportedLocales.add("es_US");//spanish
        supportedLocales.add("eu");  //Basque
        supportedLocales.add("fil");
        supportedLocales.add("tl");
        supportedLocales.add("fr");
        supportedLocales.add("fr_CA");
        supportedLocales.add("fr_EU");//French European
        supportedLocales.add("ga");  //Irish
        supportedLocales.add("gl");  //Galician
        supportedLocales.add("ha");  //Hausa
        supportedLocales.add("hr");  //Croatian
        supportedLocales.add("ig");  //Igbo
        supportedLocales.add("in");  //Indonesian
        supportedLocales.add("zu");  //Zulu
        supportedLocales.add("it");
        supportedLocales.add("it_CH");
        supportedLocales.add("rw");  //Kinyarwanda
        supportedLocales.add("sw");  //Kiswahili
        supportedLocales.add("lv");
        supportedLocales.add("lt");
        supportedLocales.add("lb");
        supportedLocales.add("hu");
        supportedLocales.add("mg");  //Malagasy
        supportedLocales.add("mt");
        supportedLocales.add("nl");
        supportedLocales.add("nl_BE");
        supportedLocales.add("nb");//Norwegian
        supportedLocales.add("om");  //Oromo
        supportedLocales.add("pl");
        supportedLocales.add("pt_BR");
        supportedLocales.add("pt_PT");
        supportedLocales.add("ro");
        supportedLocales.add("sq");  //Albanian
        supportedLocales.add("sk");
        supportedLocales.add("sl");  //Slovenian
        supportedLocales.add("fi");
        supportedLocales.add("sv");
        supportedLocales.add("tr");
        supportedLocales.add("yo");  //Yoruba
        supportedLocales.add("is");
        supportedLocales.add("cs");
        supportedLocales.add("su");//sundanese
        supportedLocales.add("jv");//javanese
        supportedLocales.add("xh"); //Xhosa
        supportedLocales.add("smi_NO");//Sami
        supportedLocales.add("wen_DE");
        supportedLocales.add("mi");
        supportedLocales.add("zh");
        supportedLocales.add("zz");
        supportedLocales.add("mail");

    }

    /**
     * Order matters: Ctrl+Shift is handled before the locale check, so it works in any locale.
     * Shared input state is then reset before any key-specific branch runs. Unmatched keys,
     * including Ctrl+Up/Down, fall through to the final return false.
     */
    public static boolean handleKeyEvent(int keyCode, KeyEvent event) {
        KeyboardManager.getInstance().setHandlingKey(true);

        // Ctrl with either Shift sends code -19 and consumes the event.
        if(event.isCtrlPressed() && (keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT||keyCode == KeyEvent.KEYCODE_SHIFT_LEFT)){
            KeyEventDispatcher.getInstance().onCodeInput(-19, 0,0,false);

            return true;
        }

        String lang = KeyboardUiHelper.getCurrentLocaleName();
        // Unsupported locale: suggestions are marked closed and the event is left to the system.
        if(!supportedLocales.contains(lang)){
            KeyboardManager.getInstance().setSuggestionOpen(false);
            return false;
        }
        // From here on, every event dismisses all popups and resets pending input before the key
        // is handled.
        KeyboardManager.getInstance().setSuggestionOpen(true);
        PopupManager.getInstance().dismissAll();
        KeyboardManager.getInstance().resetInput();

        MoreSuggestionsPanel board = (MoreSuggestionsPanel)KeyboardUiHelper.getBoard(BoardType.BOARD_MORE_SUGGESTION);

        FunctionWordView wordView = null;

        PopupPanel popupPanel = null;
        popupPanel= (PopupPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);

        // Without the input board there is no word strip, so the Ctrl+digit branches below consume
        // the key without selecting anything.
        if(popupPanel != null){
            wordView = popupPanel.getFunctionStripView().getWordView();
        }

        // Only when not composing: an unsupported locale string collapses the keyboard; otherwise,
        // once suggestions are ready, the keyboard hides unless the more-suggestions board is
        // showing.
        if(!KeyboardManager.getInstance().isComposing()){
            if(!isSupportedLocale(KeyboardUiHelper.getCurrentLocaleString())) {
                KeyboardUiHelper.collapseKeyboard();
            }else if(KeyboardManager.getInstance().isSuggestionReady()){
                if(board == null || !board.isShown())
                    KeyboardUiHelper.hideKeyboard();
            }
        }

        if(event.isCtrlPressed()){
            //ctrl + 1 2 3
            if(keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_3) {
                if(wordView != null && wordView.getVisibility() == View.VISIBLE){
                    // Ctrl+1..3 map to word indexes 0..2; the second argument says whether the
                    // more-suggestions board is open.
                    wordView.selectWord(keyCode-KeyEvent.KEYCODE_1, (board !=null && board.isShown()));
                }
                // Consumed even when the word strip is hidden.
                return true;
            }

            //ctrl + 4-9
            if(keyCode >= KeyEvent.KEYCODE_4 && keyCode <= KeyEvent.KEYCODE_9
                    && ((board !=null && board.isShown())
                        || KeyboardUiHelper.isCurrentLanguage("zh"))){
                // Reached only when the more-suggestions board is shown or the language is "zh".
                // The index uses the same base as Ctrl+1..3, e.g. KEYCODE_6 gives index 5.
                if(wordView != null && wordView.getVisibility() == View.VISIBLE){
                    wordView.selectWord(keyCode-KeyEvent.KEYCODE_1, false);
                }
                return true;

            }

            // Ctrl+Up opens the more-suggestions board only while the word strip is visible, and
            // Ctrl+Down hides it. Neither returns here, so both end in the final return false.
            if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                if(wordView != null && wordView.getVisibility() == View.VISIBLE) {
                    KeyboardUiHelper.showBoardDefault(BoardType.BOARD_MORE_SUGGESTION);
                }
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                KeyboardUiHelper.hideBoard(BoardType.BOARD_MORE_SUGGESTION);
            }
        }

        if(keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z){
            // mode 3: keyboard is in caps lock state
            if(event.isShiftPressed() || event.isCapsLockOn()
                    || (KeyboardUiHelper.getInternalKeyboardState() !=null && KeyboardUiHelper.getInternalKeyboardState().getMode() == 3)){
                // Letter codes are contiguous, so the offset from KEYCODE_A maps onto 'A'..'Z' or
                // 'a'..'z'; e.g. KEYCODE_C gives offset 2, so 'C' (67) or 'c' (99).
                KeyEventDispatcher.getInstance().onCodeInput(keyCode - KeyEvent.KEYCODE_A + 'A', 0,0,false);
            }else{

                KeyEventDispatcher.getInstance().onCodeInput(keyCode - KeyEvent.KEYCODE_A + 'a', 0,0,false);
            }
            // Letters are consumed whatever case was chosen.
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_SHIFT_LEFT|| keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT){
            // Already in mode 4: Shift is consumed without pressing anything.
            if (KeyboardUiHelper.getInternalKeyboardState() != null && KeyboardUiHelper.getInternalKeyboardState().getMode() == 4) {
                return true;
            }
            flushPendingInput();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_CAPS_LOCK){
            // Caps Lock is consumed in both states: when off it flushes toward mode 4, when on it
            // resets the composition.
            if(!event.isCapsLockOn()){
                flushPendingInput();
            }else{
                resetComposition();
            }

            return true;
        }else if(keyCode == KeyEvent.KEYCODE_DEL){
            // Delete, Space (character 32) and Enter (character 10, a line feed) are each
            // forwarded as a single code and consumed.
            KeyEventDispatcher.getInstance().onCodeInput(-5, 0,0,false);
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_SPACE){

            KeyEventDispatcher.getInstance().onCodeInput(32, 0,0,false);
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_ENTER){
            KeyEventDispatcher.getInstance().onCodeInput(10, 0,0,false);
            return true;
        }else{
            return false;
        }
    }


    /**
     * Only Shift releases are consumed; releasing Shift leaves mode 4 unless Caps Lock is on.
     */
    public static boolean handleKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_SHIFT_LEFT|| keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT){
            if(!event.isCapsLockOn()) {
                resetComposition();
            }
            return true;
        }

        return false;
    }

    /**
     * Null or empty input returns false before the list lookup; otherwise the match is exact and
     * case-sensitive.
     */
    public static boolean isSupportedLocale(String locale) {

        if(TextUtils.isEmpty(locale))
            return false;

        return supportedLocales.contains(locale);
    }

    // presses the shift key (code -1) until the keyboard reaches mode 4, at most 5 times
    private static void flushPendingInput(){
        // A call inside the ThrottleTimer window of 100 does nothing; otherwise the time is
        // recorded before any press.
        if(ThrottleTimer.isThrottled(100))
            return;
        else
            ThrottleTimer.markNow();

        // The state is re-read before each press. The loop stops when mode 4 is reached or the
        // state becomes null, and at most five presses (i = 0..4) are sent.
        for(int i=0; KeyboardUiHelper.getInternalKeyboardState() != null && KeyboardUiHelper.getInternalKeyboardState().getMode() != 4;i++) {
            if(i >= 5)
                break;
            KeyEventDispatcher.getInstance().onKeyPressed(-1, null, 0, true);
        }
        // The shift update runs after the loop, even if mode 4 was never reached.
        KeyEventDispatcher.getInstance().onUpdateShift(-1, false);

    }

    private static void resetComposition(){
        if(KeyboardUiHelper.getInternalKeyboardState() == null){
            return;
        }
        // Only mode 4 is left, with one press plus a shift update; in any other mode nothing is
        // sent.
        if(KeyboardUiHelper.getInternalKeyboardState().getMode() == 4) {
            KeyEventDispatcher.getInstance().onKeyPressed(-1, null, 0, true);
            KeyEventDispatcher.getInstance().onUpdateShift(-1, false);
        }
    }
}
