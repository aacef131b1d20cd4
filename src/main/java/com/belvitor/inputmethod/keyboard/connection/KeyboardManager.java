package com.belvitor.inputmethod.keyboard.connection;

import android.content.ContentResolver;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.android.inputmethod.core.engine.DictionaryGroup;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.core.engine.EngineStatus;
import com.android.inputmethod.core.engine.SuggestionEngine;
import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.core.engine2.RnnInputEngine;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.Composer;
import com.android.inputmethod.latin.ComposerBase;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.LastComposedWord;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.EditorFieldUtils;
import com.belvitor.inputmethod.keyboard.Key;
import com.android.inputmethod.latin.LatinIME;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.subtype.DictManager;
import com.belvitor.subtype.SubtypeManager;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The input hub: turns key events from the keyboard into edits of the current editor through the
 * InputConnector, keeps the suggestion state the strip and the boards show, and tells the
 * registered callbacks about commits, resets and suggestion changes. Text is committed as it is
 * typed; nothing stays composing here (the Chinese, Korean and Japanese composers keep their own
 * composing text).
 */
public class KeyboardManager implements WordCallback {

    private static final KeyboardManager INSTANCE = new KeyboardManager();

    private static final int CODE_TEXT = -4;
    private static final int CODE_DELETE = -5;
    private static final int CODE_SHORTCUT = -7;
    private static final int CODE_LANGUAGE_SWITCH = -10;
    private static final int CODE_ARROW_UP = -21;
    private static final int CODE_ARROW_DOWN = -22;
    private static final int CODE_ARROW_LEFT = -23;
    private static final int CODE_ARROW_RIGHT = -24;
    private static final int CODE_ENTER = 10;
    private static final int CODE_SPACE = 32;

    /**
     * No recapitalization (shift cycling over a selection) is ever running here.
     */
    private static final int NOT_A_RECAPITALIZE_MODE = -1;

    private InputMethodService service;
    private InputConnector inputConnector;
    private DictionaryFacilitator dictionaryFacilitator;

    private final DictionaryManager dictionaryManager = new DictionaryManager();
    private final LanguageController languageController = new LanguageController();
    private final UserDataManager userDataManager = new UserDataManager();

    private final List<InputCallback> inputCallbacks = new CopyOnWriteArrayList<>();
    private final List<KeyboardListenerAdapter> listeners = new CopyOnWriteArrayList<>();

    private Keyboard currentKeyboard;
    private Suggestion suggestion = Suggestion.EMPTY;
    private String lastKeyword = "";

    /**
     * The suggestion engine, made on first use; lookups go through the decorator, which answers
     * phone and mail fields from their own dictionaries.
     */
    private SuggestionEngine engine;
    private InputEngineDecorator engineDecorator;
    /**
     * The word before the cursor as the engine sees it, the typed word the current suggestion
     * was made for, and the context of the last committed word.
     */
    private final Composer composer = new Composer();
    private String suggestedFor = "";
    private LastComposedWord lastComposedWord = LastComposedWord.NONE;
    private ProximityInfo proximityInfo;
    private int suggestionSequence;

    private boolean suspended = true;
    private boolean suggestionOpen = true;
    private boolean suggestionClosed;
    private boolean recordHistory = true;
    private boolean handlingKey;
    /**
     * Set by each edit made here, so the selection update it causes is not taken for a cursor move
     * by the user.
     */
    private boolean ownEditPending;
    private int lastSelStart = -1;
    private int lastSelEnd = -1;
    private long lastSpaceTime;

    private KeyboardManager() {
    }

    public static KeyboardManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the service in onCreate.
     */
    public void init(InputMethodService ims) {
        service = ims;
        inputConnector = new InputConnector(ims);
        getDictionaryFacilitator();
    }

    // ---------------------------------------------------------------- state

    /**
     * True while no input view is started (before onStartInputView, after onFinishInputView).
     */
    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (suspended) {
            for (InputCallback callback : inputCallbacks) {
                callback.onKeyboardClosed();
            }
        }
    }

    /**
     * Text is committed as typed, so nothing is ever composing here.
     */
    public boolean isComposing() {
        return false;
    }

    public String getComposingText() {
        return "";
    }

    public void setCurrentKeyboard(Keyboard keyboard) {
        currentKeyboard = keyboard;
    }

    public InputConnector getInputConnector() {
        return inputConnector;
    }

    public DictionaryFacilitator getDictionaryFacilitator() {
        if (dictionaryFacilitator == null) {
            Context context = service != null ? service : AppContextHolder.getContext();
            dictionaryFacilitator = new DictionaryFacilitator(context);
        }
        return dictionaryFacilitator;
    }

    public DictionaryManager getDictionaryManager() {
        return dictionaryManager;
    }

    public LanguageController getLanguageController() {
        return languageController;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public void setRecordHistory(boolean recordHistory) {
        this.recordHistory = recordHistory;
        if (!recordHistory) {
            lastKeyword = "";
        }
    }

    /**
     * Set when keys come from a hardware keyboard; cleared by the next field.
     */
    public void setHandlingKey(boolean handlingKey) {
        this.handlingKey = handlingKey;
    }

    /**
     * Digits 1-9 on the suggestions are shown while a hardware keyboard is typing, where Ctrl+digit
     * picks a suggestion.
     */
    public boolean isKeyHintEnabled() {
        return handlingKey;
    }

    public void setSuggestionOpen(boolean suggestionOpen) {
        this.suggestionOpen = suggestionOpen;
    }

    /**
     * The user closed the suggestion bar; it stays closed until the next field.
     */
    public void setSuggestionClosed(boolean suggestionClosed) {
        this.suggestionClosed = suggestionClosed;
    }

    public boolean isSuggestionReady() {
        return suggestionOpen && !suggestionClosed && KeyboardUiHelper.isSuggestionEnabled();
    }

    /**
     * The email domain bar fits until an '@' has been typed.
     */
    public boolean canShowEmailSuggestion() {
        if (suggestionClosed) {
            return false;
        }
        return getTextBeforeCursor().indexOf('@') < 0;
    }

    public boolean isResizeSupported() {
        return LatinIME.getInstance() == null || !LatinIME.getInstance().isFullscreenMode();
    }

    /**
     * The try-the-keyboard button makes sense once this keyboard is enabled and selected.
     */
    public boolean shouldShowThemeTry() {
        return !SetupWizardManager.needsInputMethodSetup(AppContextHolder.getContext());
    }

    public Suggestion getSuggestion() {
        return suggestion;
    }

    public String getLastKeyword() {
        return lastKeyword;
    }

    // ---------------------------------------------------------------- callbacks

    public void addInputCallback(InputCallback callback) {
        if (callback != null && !inputCallbacks.contains(callback)) {
            inputCallbacks.add(callback);
        }
    }

    public void removeInputCallback(InputCallback callback) {
        inputCallbacks.remove(callback);
    }

    public void addListener(KeyboardListenerAdapter listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(KeyboardListenerAdapter listener) {
        listeners.remove(listener);
    }

    /**
     * Receives the word picks of the strip and the more-suggestions board.
     */
    public WordCallback getWordCallback() {
        return this;
    }

    private void notifySuggestions(boolean isCorrection) {
        for (InputCallback callback : inputCallbacks) {
            callback.onSuggestionsReady(suggestion, isCorrection);
        }
        for (KeyboardListenerAdapter listener : listeners) {
            listener.onSuggestionsChanged(suggestion, false);
        }
    }

    /**
     * The word the user picked as typed is in no dictionary: the strip offers to add it
     * (FunctionStripView shows the add-to-dictionary hint).
     */
    private void notifyCommitted(String text) {
        for (InputCallback callback : inputCallbacks) {
            callback.onTextCommitted(text);
        }
    }

    // ---------------------------------------------------------------- input

    /**
     * A key or text from the soft keyboard.
     */
    public void handleEvent(KeyInputEvent event) {
        if (event.isTextEvent()) {
            commitText(event.text);
            return;
        }
        int code = event.getCode();
        for (InputCallback callback : inputCallbacks) {
            if (callback.canHandleKey(code)) {
                return;
            }
        }
        switch (code) {
            case CODE_DELETE:
                sendKeyCode(KeyEvent.KEYCODE_DEL);
                updateSuggestions();
                break;
            case CODE_ENTER:
                handleEnter();
                break;
            case CODE_SPACE:
                handleSpace();
                break;
            case CODE_TEXT:
                if (!TextUtils.isEmpty(event.label)) {
                    commitText(event.label);
                }
                break;
            case CODE_LANGUAGE_SWITCH:
                // The board has switched on the press (PopupPanel.switchLanguage); the language it
                // shows becomes current, when it is one of the enabled ones.
                if (currentKeyboard != null) {
                    SubtypeManager.getInstance().setSubtype(currentKeyboard.id.subtype);
                }
                break;
            case CODE_SHORTCUT:
                if (LatinIME.getInstance() != null) {
                    ImeSwitcher.getInstance().switchToShortcutIme(LatinIME.getInstance());
                }
                break;
            case CODE_ARROW_UP:
                sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case CODE_ARROW_DOWN:
                sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            case CODE_ARROW_LEFT:
                sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case CODE_ARROW_RIGHT:
                sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            default:
                // Other negative codes (shift, symbols, ...) only change the keyboard state.
                if (code > 0) {
                    commitCodePoint(code);
                }
                break;
        }
    }

    /**
     * A key event made outside the keyboard (e.g. the delete button of a board).
     */
    public void dispatchEvent(KeyEvent2 event) {
        handleEvent(event);
    }

    private void commitCodePoint(int codePoint) {
        EditorInfo editorInfo = currentEditorInfo();
        if (editorInfo != null && editorInfo.inputType == EditorInfo.TYPE_NULL
                && codePoint >= '0' && codePoint <= '9') {
            // Editors without a text model only understand key events.
            sendKeyCode(KeyEvent.KEYCODE_0 + codePoint - '0');
            return;
        }
        SettingsService settings = settings();
        boolean separator = settings != null && settings.isWordSeparator(codePoint);
        if (separator) {
            commitTypedWord();
        }
        String text = new String(Character.toChars(codePoint));
        commit(text);
        if (separator) {
            rememberWordBeforeCursor();
        }
        updateSuggestions();
    }

    private void handleSpace() {
        SettingsService settings = settings();
        long now = SystemClock.uptimeMillis();
        String before = getTextBeforeCursor();
        // Two spaces in quick succession after a word end the sentence: "word " + " " gives
        // "word. ".
        if (settings != null && settings.isDoubleSpacePeriod()
                && now - lastSpaceTime < settings.getDoubleSpaceTimeout()
                && before.length() >= 2 && before.charAt(before.length() - 1) == ' '
                && Character.isLetterOrDigit(before.charAt(before.length() - 2))) {
            lastSpaceTime = 0;
            beginEdit();
            inputConnector.deleteSurroundingText2(1, 0);
            inputConnector.commitText(". ", 1);
            endEdit();
            updateSuggestions();
            return;
        }
        lastSpaceTime = now;
        commitTypedWord();
        rememberWordBeforeCursor();
        commit(" ");
        updateSuggestions();
    }

    private void handleEnter() {
        EditorInfo editorInfo = currentEditorInfo();
        if (editorInfo == null || editorInfo.inputType == EditorInfo.TYPE_NULL) {
            sendKeyCode(KeyEvent.KEYCODE_ENTER);
            return;
        }
        int imeOptions = editorInfo.imeOptions;
        int action = imeOptions & EditorInfo.IME_MASK_ACTION;
        boolean multiLine = (editorInfo.inputType & EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        if ((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE
                && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            beginEdit();
            inputConnector.performEditorAction(action);
            endEdit();
        } else if (multiLine) {
            commit("\n");
        } else {
            sendKeyCode(KeyEvent.KEYCODE_ENTER);
        }
    }

    /**
     * Sends a down and up of an Android key code (KeyEvent.KEYCODE_*).
     */
    public void sendKeyCode(int keyCode) {
        if (inputConnector == null) {
            return;
        }
        long eventTime = SystemClock.uptimeMillis();
        int flags = KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE;
        KeyEvent down = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags);
        KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
        beginEdit();
        if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || down.getUnicodeChar() != 0) {
            // The connector keeps its text cache in step for these keys.
            inputConnector.handleKeyEvent(down);
            inputConnector.handleKeyEvent(up);
        } else {
            InputConnection ic = inputConnector.getInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(down);
                ic.sendKeyEvent(up);
            }
        }
        endEdit();
    }

    public void commitText(final String text) {
        if (text == null) {
            return;
        }
        // Text sent from a worker thread (a GIF link after its download) is committed on the main
        // thread, where the listeners of the strip update their views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    commitText(text);
                }
            });
            return;
        }
        commit(text);
        if (recordHistory && !TextUtils.isEmpty(text.trim())) {
            lastKeyword = text.trim();
        }
    }

    private void commit(String text) {
        if (inputConnector == null) {
            return;
        }
        beginEdit();
        inputConnector.commitText(text, 1);
        endEdit();
    }

    /**
     * Ends any composing text in the editor, including text the language composers left.
     */
    public void resetComposition() {
        if (inputConnector == null) {
            return;
        }
        beginEdit();
        inputConnector.finishComposing();
        endEdit();
    }

    /**
     * The keyboard's input ends (KeyboardActionListener.onFinishInput): composing text is kept as
     * it is.
     */
    public void finishInput() {
        resetComposition();
        // What was typed into a phone or mail field is offered again in such fields.
        if (engineDecorator != null && (EditorFieldUtils.isPhoneInput() || EditorFieldUtils.isEmailInput())) {
            engineDecorator.addWordByType(getInputText(currentEditorInfo()), EditorFieldUtils.isPhoneInput() ? "phone" : "mail");
        }
    }

    public void setSelection(int start, int end) {
        if (inputConnector == null) {
            return;
        }
        beginEdit();
        inputConnector.setSelection(start, end);
        endEdit();
    }

    private void beginEdit() {
        ownEditPending = true;
        inputConnector.beginBatchEdit();
    }

    private void endEdit() {
        inputConnector.endBatchEdit();
    }

    // ---------------------------------------------------------------- text

    public String getTextBeforeCursor() {
        if (inputConnector == null) {
            return "";
        }
        CharSequence text = inputConnector.subText(1024, 0);
        return text != null ? text.toString() : "";
    }

    /**
     * Text before the cursor as the editor reports it, bypassing the connector's cache.
     */
    public String getCurrentText() {
        InputConnection ic = inputConnector != null ? inputConnector.getInputConnection() : null;
        if (ic == null) {
            return "";
        }
        CharSequence text = ic.getTextBeforeCursor(1024, 0);
        return text != null ? text.toString() : "";
    }

    /**
     * What has been typed into the field, for the phone and mail dictionaries.
     */
    public String getInputText(EditorInfo editorInfo) {
        return getTextBeforeCursor();
    }

    /**
     * The whole text of the field as far as the connector knows it.
     */
    public String getCommittedText() {
        return inputConnector != null ? inputConnector.getAllText() : "";
    }

    private void rememberWordBeforeCursor() {
        if (!recordHistory || inputConnector == null) {
            return;
        }
        SettingsService settings = settings();
        String word = inputConnector.getWordBeforeCursor(
                settings != null ? settings.getWordSeparators() : "", 1);
        if (!TextUtils.isEmpty(word)) {
            lastKeyword = word;
        }
    }

    public int getAutoCapsState() {
        EditorInfo editorInfo = currentEditorInfo();
        SettingsService settings = settings();
        if (editorInfo == null || inputConnector == null || settings == null || !settings.isAutoCap()) {
            return 0;
        }
        return inputConnector.getCursorCapsMode(editorInfo.inputType, false);
    }

    public int getKeyboardState() {
        return getAutoCapsState();
    }

    public int getInputState() {
        return NOT_A_RECAPITALIZE_MODE;
    }

    // ---------------------------------------------------------------- cursor and resets

    /**
     * A selection update that no edit of this hub caused is a cursor move by the user.
     */
    public boolean shouldRefresh(int newSelStart, int newSelEnd) {
        boolean own = ownEditPending;
        ownEditPending = false;
        boolean moved = newSelStart != lastSelStart || newSelEnd != lastSelEnd;
        lastSelStart = newSelStart;
        lastSelEnd = newSelEnd;
        return !own && moved;
    }

    /**
     * The cursor moved: the text cache is read again and the suggestions are cleared.
     */
    public void refreshSuggestions() {
        if (inputConnector == null) {
            return;
        }
        int cursor = currentCursor();
        inputConnector.restartComposing(cursor, false);
        for (InputCallback callback : inputCallbacks) {
            callback.onCursorMoved(cursor, lastSelStart);
        }
        suggestion = Suggestion.EMPTY;
        notifySuggestions(false);
    }

    /**
     * A new field: the cache starts from the editor and the bar opens again.
     */
    public void reset() {
        suggestionClosed = false;
        handlingKey = false;
        ownEditPending = false;
        lastSpaceTime = 0;
        EditorInfo editorInfo = currentEditorInfo();
        if (inputConnector != null) {
            int cursor = editorInfo != null ? editorInfo.initialSelStart : -1;
            inputConnector.restartComposing(cursor >= 0 ? cursor : currentCursor(), false);
        }
        lastSelStart = editorInfo != null ? editorInfo.initialSelStart : -1;
        lastSelEnd = editorInfo != null ? editorInfo.initialSelEnd : -1;
        suggestion = Suggestion.EMPTY;
        String initialText = getTextBeforeCursor();
        for (InputCallback callback : inputCallbacks) {
            callback.onInputStarted(editorInfo, initialText);
        }
        notifySuggestions(false);
    }

    /**
     * Drops composing text and suggestions.
     */
    public void resetInput() {
        resetComposition();
        suggestion = Suggestion.EMPTY;
        for (InputCallback callback : inputCallbacks) {
            callback.onReset();
        }
        notifySuggestions(false);
    }

    /**
     * A gesture trace moved; gesture words come from an engine, none is attached here, so the
     * current suggestions stay.
     */
    public void onSuggestionHighlighted(com.nordara.inputmethod.GestureTrace trace) {
        notifySuggestions(false);
    }

    /**
     * A gesture trace ended without a recognized word; the input state starts over.
     */
    public void onSuggestionSelected(com.nordara.inputmethod.GestureTrace trace) {
        resetInput();
    }

    /**
     * Rebuilds the typing board for the current editor (orientation, subtype or window changes).
     */
    public void refreshKeyboard() {
        PopupPanel popupPanel = KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);
        if (popupPanel != null && popupPanel.getKeyboardView() != null) {
            EditorInfo editorInfo = currentEditorInfo();
            if (editorInfo != null) {
                popupPanel.setupEditor(editorInfo);
            }
        }
    }

    /**
     * The engine or a dictionary changed: the engine of the current locale is made again, and the
     * dictionaries and models of the locale are loaded again.
     */
    public void reload() {
        if (engine != null) {
            engine.close();
            engine = null;
        }
        Locale locale = ImeSwitcher.getInstance().getCurrentLocale();
        if (locale != null) {
            getDictionaryFacilitator().reloadDictionaries(locale);
            getEngine();
        }
    }

    // ---------------------------------------------------------------- words

    /**
     * The "add to dictionary" hint: the word goes into the keyboard's user dictionary.
     */
    @Override
    public void onWordChosen(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        getEngine().addWord(word);
    }

    /**
     * A suggestion was picked: it replaces the word being typed before the cursor, or follows the
     * finished word, and a space comes after a word.
     */
    @Override
    public void onSuggestionResult(int pos, SuggestedWordInfo suggestedWordInfo) {
        if (suggestedWordInfo == null || TextUtils.isEmpty(suggestedWordInfo.word)
                || inputConnector == null) {
            return;
        }
        String word = suggestedWordInfo.word;
        SettingsService settings = settings();
        String separators = settings != null ? settings.getWordSeparators() : " ";
        String before = getTextBeforeCursor();
        int start = before.length();
        while (start > 0 && separators.indexOf(before.charAt(start - 1)) < 0
                && !Character.isWhitespace(before.charAt(start - 1))) {
            start--;
        }
        int typedLength = before.length() - start;
        boolean isWord = Character.isLetterOrDigit(word.codePointAt(0));
        DictionaryGroup group = isWord ? loadComposer() : null;
        beginEdit();
        if (typedLength > 0 && isWord) {
            inputConnector.deleteSurroundingText2(typedLength, 0);
        } else if (!isWord && before.endsWith(" ")) {
            // Punctuation goes right after the word, before the space typed after it.
            inputConnector.deleteSurroundingText2(1, 0);
            word = word + " ";
        }
        String text = isWord ? word + " " : word;
        inputConnector.commitText(text, 1);
        endEdit();
        if (recordHistory && isWord) {
            lastKeyword = suggestedWordInfo.word;
        }
        if (isWord) {
            learnWord(before.substring(start), suggestedWordInfo.word, group);
        }
        if (isWord && suggestedWordInfo.dictionary == BaseDictionary.DICTIONARY_USER_TYPED
                && !getEngine().isKnownWord(suggestedWordInfo.word)) {
            suggestion = Suggestion.EMPTY;
            notifyCommitted(suggestedWordInfo.word);
        } else {
            updateSuggestions();
        }
    }

    /**
     * The user asked to forget a suggested word: it leaves the personal dictionary, and the
     * dictionary of its type is read again.
     */
    public void deleteSuggestedWord(String type, String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        Context context = service != null ? service : AppContextHolder.getContext();
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(UserDictionary.Words.CONTENT_URI, UserDictionary.Words.WORD + "=?",
                new String[]{word});
        getDictionaryFacilitator().reloadDictionary(type);
        // Not offered again from any dictionary.
        getEngine().learnWord(word, loadComposer(), word, 3, composer);
        notifySuggestions(false);
    }

    // ---------------------------------------------------------------- engine

    private SuggestionEngine getEngine() {
        if (engine == null) {
            Context context = service != null ? service : AppContextHolder.getContext();
            EngineManager.loadConfig(context);
            Locale locale = ImeSwitcher.getInstance().getCurrentLocale();
            // The language's engine: Hinglish the Hindi engine (transliteration) once its
            // libraries are loaded; a language with a prediction model (type 9) the RNN engine.
            if (EngineManager.isHinglishLocale(String.valueOf(locale))) {
                if (!EngineManager.isHindiEngine()) {
                    EngineManager.useHindiEngine(context);
                }
            } else {
                EngineManager.useKikaEngine(context);
            }
            engine = !EngineManager.isHindiEngine() && EngineManager.hasPredictionDictionary(context, locale)
                    ? new RnnInputEngine(context, getDictionaryFacilitator())
                    : EngineManager.createEngine(context, getDictionaryFacilitator());
            engineDecorator = new InputEngineDecorator(engine, getDictionaryFacilitator());
            engine.setLocale(ImeSwitcher.getInstance().getCurrentLocale());
        }
        return engine;
    }

    /**
     * Puts the word before the cursor (back to the last separator) into the composer and returns
     * the context of the lookup: the words before it.
     */
    private DictionaryGroup loadComposer() {
        SettingsService settings = settings();
        String separators = settings != null ? settings.getWordSeparators() : " ";
        String before = getTextBeforeCursor();
        int start = before.length();
        while (start > 0 && separators.indexOf(before.charAt(start - 1)) < 0
                && !Character.isWhitespace(before.charAt(start - 1))) {
            start--;
        }
        composer.setTypedWord(before.substring(start));
        composer.setStartOfInput(before.substring(0, start).trim().isEmpty());
        // With nothing typed yet, predictions start with a capital where auto-caps would.
        composer.setCapitalizedMode(!composer.isComposingWord() && getAutoCapsState() != 0
                ? ComposerBase.CAPS_MODE_AUTO_SHIFTED : ComposerBase.CAPS_MODE_OFF);
        composer.setPredictionDisabled(settings == null || !settings.isNextWordPrediction());
        return getEngine().getTypedDictionary(composer, lastComposedWord, inputConnector);
    }

    /**
     * Nothing typed into a password field is looked up or learned.
     */
    private boolean isPasswordField() {
        EditorInfo editorInfo = currentEditorInfo();
        return editorInfo != null && InputTypeUtils.isPasswordType(editorInfo.inputType);
    }

    /**
     * Asks the engine for the candidates of the word before the cursor, or for the next word when
     * none is being typed.
     */
    private void updateSuggestions() {
        if (inputConnector == null || suspended || isPasswordField()) {
            return;
        }
        DictionaryGroup group = loadComposer();
        if (proximityInfo == null) {
            // No key geometry reaches the engine; the dictionaries match on the letters alone.
            proximityInfo = new ProximityInfo("", 1, 1, 0, 0, 0, 0, new Key[0], false);
        }
        // No next-word candidates when prediction is off.
        Suggestion result = composer.shouldPredict() && composer.isPredictionDisabled() ? null
                : engineDecorator.suggest(composer, inputConnector, group, proximityInfo, null, 0,
                ++suggestionSequence);
        suggestion = result != null ? result : Suggestion.EMPTY;
        suggestedFor = composer.getTypedWord();
        notifySuggestions(false);
    }

    /**
     * The word before the cursor is finished by a separator: the auto-correction of the current
     * suggestions replaces it, if there is one, and the word is learned.
     */
    private void commitTypedWord() {
        if (inputConnector == null || suspended || isPasswordField()) {
            return;
        }
        DictionaryGroup group = loadComposer();
        String typed = composer.getTypedWord();
        if (typed.isEmpty()) {
            return;
        }
        String word = typed;
        if (suggestion.willAutoCorrect() && suggestion.size() > 1 && typed.equals(suggestedFor)) {
            // The correction is the second entry; when it equals the typed word the two were swapped.
            String correction = suggestion.getWord(1).equals(typed) ? suggestion.getWord(0) : suggestion.getWord(1);
            if (!correction.equals(typed)) {
                beginEdit();
                inputConnector.deleteSurroundingText2(typed.length(), 0);
                inputConnector.commitText(correction, 1);
                endEdit();
                word = correction;
            }
        }
        learnWord(typed, word, group);
    }

    /**
     * Records the committed word (in the context of the words before it) in the history.
     */
    private void learnWord(String typed, String word, DictionaryGroup group) {
        if (recordHistory) {
            getEngine().hasWord(typed, group, word, 0, composer);
        }
        composer.setLastCommittedWord(word);
        lastComposedWord = new LastComposedWord(group.getFallback());
    }

    // ---------------------------------------------------------------- helpers

    private EditorInfo currentEditorInfo() {
        return service != null ? SearchTextBridge.getInstance().getCurrentEditorInfo() : null;
    }

    private SettingsService settings() {
        return (SettingsService) SettingsRegistry.getSettings(KeyboardType.DEFAULT);
    }

    /**
     * The editor's cursor, or -1 when the editor does not say.
     */
    private int currentCursor() {
        InputConnection ic = inputConnector != null ? inputConnector.getInputConnection() : null;
        if (ic == null) {
            return -1;
        }
        ExtractedText extracted = ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (extracted == null) {
            return -1;
        }
        return extracted.startOffset + extracted.selectionStart;
    }

    /**
     * Loads the dictionaries of a locale and remembers which dictionaries are being loaded, so a
     * load is started once.
     */
    public class DictionaryManager {
        private final Set<String> activeDictionaries = new HashSet<>();

        public void loadDictionary(Locale locale, EngineStatus status) {
            if (locale != null) {
                getDictionaryFacilitator().reloadDictionaries(locale, status);
            }
        }

        public boolean hasActiveDictionary(String name) {
            return activeDictionaries.contains(name);
        }

        public void setActiveDictionary(String name) {
            activeDictionaries.add(name);
        }
    }

    /**
     * Follows the input language: a new locale loads its dictionaries and clears the input state.
     */
    public class LanguageController {
        public void setLocale(Locale locale) {
            if (locale == null) {
                return;
            }
            getDictionaryFacilitator().reloadDictionaries(locale);
            // The new language's own engine, and its dictionaries and models from the server.
            if (engine != null) {
                engine.close();
                engine = null;
            }
            getEngine();
            DictManager.getInstance().setDictionary(SubtypeManager.getInstance().getCurrentSubtype());
            resetInput();
        }
    }

    /**
     * The user's learned data (GDPR anonymous mode clears it, normal mode builds it again).
     */
    public class UserDataManager {
        public void clearUserData() {
            lastKeyword = "";
            getDictionaryFacilitator().clearUserHistory();
        }

        public void createUserDict() {
            getDictionaryFacilitator().reloadLocale();
        }
    }
}
