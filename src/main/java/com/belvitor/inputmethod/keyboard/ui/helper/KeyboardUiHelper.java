package com.belvitor.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.inputmethod.b.HandwritingManager;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.belvitor.accessibility.talkback.TalkBackManager;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.keyboard.FunContainerLayout;
import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.inputmethod.keyboard.PointerTracker;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.internal.InternalKeyboardState;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.inputmethod.keyboard.ui.manager.BoardManager;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.panel.FunContainerPanel;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import java.util.Locale;

/**
 * keyboard界面各个部件的辅助方法
 */
public class KeyboardUiHelper {
    /**
     * Whether the keys were hidden (typing on a hardware keyboard) when showBoard brought them back
     * for a board over the key area; closing that board hides them again.
     */
    private static boolean keysHiddenUnderBoard;

    /**
     * Gets context.
     * LatinIME、BoardManager可能为空，所以要空值判定
     * 如果找到了返回board context，否则返回application context
     *
     * @return the context
     */
    public static Context getAppContext() {
        // The board context is used only when the IME, its board manager and the board context all
        // exist; in every other case the application context is returned, so this never returns
        // the board context early at startup.
        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null && boardManager.getBoardContext() != null) {
                return boardManager.getBoardContext();
            }
        }
        return AppContextHolder.getContext();
    }

    /**
     * Gets input root view.
     *
     * @return the input root view
     */
    public static InputRootView getInputRootView() {
        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null) {
                return boardManager.getInputRoot();
            }
        }
        return null;
    }

    /**
     * Gets extra container.
     *
     * @return the extra container
     */
    public static RelativeLayout getExtraContainer() {
        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null) {
                InputRootView inputRootView = boardManager.getInputRoot();
                if (inputRootView != null) {
                    return inputRootView.getExtraContainer();
                }
            }
        }
        return null;
    }

    /**
     * Gets keyboard container.
     *
     * @return the keyboard container
     */
    public static RelativeLayout getKeyboardContainer() {
        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null) {
                InputRootView inputRootView = boardManager.getInputRoot();
                if (inputRootView != null) {
                    return inputRootView.getKeyboardContainer();
                }
            }
        }
        return null;
    }

    /**
     * Gets pop container.
     *
     * @return the pop container
     */
    public static RelativeLayout getPopContainer() {
        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null) {
                InputRootView inputRootView = boardManager.getInputRoot();
                if (inputRootView != null) {
                    return inputRootView.getPopContainer();
                }
            }
        }
        return null;
    }

    /**
     * Is input view active boolean.
     *
     * @return the boolean
     */
    public static boolean isInputViewActive() {
        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null) {
                InputRootView inputRootView = boardManager.getInputRoot();
                if (inputRootView != null) {
                    return inputRootView.isMarginsEnabled();
                }
            }
        }
        // With no input root the answer comes from the floating window instead, so a shown
        // floating keyboard still counts as active.
        return FloatingManager.getInstance().isFloatingShown();
    }

    /**
     * Gets emoji container.
     *
     * @return the emoji container
     */
    public static FunContainerLayout getEmojiContainer() {
        // The BOARD_EMOJI panel is cast to FunContainerPanel; a panel of another type registered
        // under that key throws ClassCastException here.
        FunContainerPanel funContainerPanel = (FunContainerPanel) getBoard(BoardType.BOARD_EMOJI);
        if (funContainerPanel != null && funContainerPanel.getFunContainer() != null) {
            return funContainerPanel.getFunContainer();
        }
        return null;
    }

    /**
     * Gets keyboard view.
     *
     * @return the keyboard view
     */
    public static KeyboardView getKeyboardView() {
        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null) {
                // The BOARD_INPUT panel is assumed to be a PopupPanel; the other getters for the
                // input board rely on the same cast.
                PopupPanel popupPanel = (PopupPanel) boardManager.getPanel(BoardType.BOARD_INPUT);
                if (popupPanel != null) {
                    return popupPanel.getKeyboardView();
                }
            }
        }
        return null;
    }

    /**
     * Gets pointer at.
     *
     * @param pointerId the pointer id
     * @return the pointer at
     */
    public static PointerTracker getPointerAt(int pointerId) {
        KeyboardView keyboardView = getKeyboardView();
        if (keyboardView != null) {
            return keyboardView.getTrackerForPointer(pointerId);
        }
        return null;
    }

    /**
     * Gets pointer trackers.
     *
     * @return the pointer trackers
     */
    public static SparseArray<PointerTracker> getPointerTrackers() {
        KeyboardView keyboardView = getKeyboardView();
        if (keyboardView != null) {
            return keyboardView.getPointerTracker();
        }
        return null;
    }

    /**
     * Gets function strip view.
     *
     * @return the function strip view
     */
    public static FunctionStripView getFunctionStripView() {
        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null) {
                PopupPanel popupPanel = (PopupPanel) boardManager.getPanel(BoardType.BOARD_INPUT);
                if (popupPanel != null) {
                    return popupPanel.getFunctionStripView();
                }
            }
        }
        return null;
    }

    /**
     * Gets keyboard.
     *
     * @return the keyboard
     */
    public static Keyboard getKeyboard() {
        KeyboardView keyboardView = getKeyboardView();
        if (keyboardView != null) {
            return keyboardView.getKeyboard();
        }
        return null;
    }

    /**
     * Gets internal keyboard state.
     *
     * @return the internal keyboard state
     */
    public static InternalKeyboardState getInternalKeyboardState() {
        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null) {
                PopupPanel popupPanel = (PopupPanel) boardManager.getPanel(BoardType.BOARD_INPUT);
                if (popupPanel != null) {
                    return popupPanel.getKeyboardDelegate();
                }
            }
        }
        return null;
    }

    /**
     * Apply internal update.
     *
     * @param state the state
     * @param data  the data
     */
    public static void applyInternalUpdate(int state, int data) {
        // The update is dropped without notice when the input board is not present.
        InternalKeyboardState keyboardState = getInternalKeyboardState();
        if (keyboardState != null) {
            keyboardState.update(state, data);
        }
    }


    /**
     * Gets board.
     *
     * @param <T>       the type parameter
     * @param boardType the board type
     * @return the board
     */
    public static <T extends Panel> T getBoard(BoardType boardType) {
        // T is inferred from the caller's target type with no check, so assigning the panel to the
        // wrong type fails with ClassCastException at the caller.
        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null) {
                return boardManager.getPanel(boardType);
            }
        }
        return null;
    }

    /**
     * Gets keyboard total height.
     *
     * @return the keyboard total height
     */
    public static int getKeyboardTotalHeight() {
        Context appContext = getAppContext();
        // Strip height plus keyboard height, both read with the context chosen by getAppContext;
        // showKeyboard uses this value for the container height.
        return SuggestionStyler.getStripHeight(appContext) + SettingsService.getKeyboardHeight(appContext);
    }

    /**
     * Gets keyboard base height.
     *
     * @return the keyboard base height
     */
    public static int getKeyboardBaseHeight() {
        // Only the strip height; hideKeyboard sizes the container to this value so the strip stays
        // visible.
        return SuggestionStyler.getStripHeight(getAppContext());
    }

    /**
     * Gets keyboard height from resources.
     *
     * @return the keyboard height from resources
     */
    public static int getKeyboardHeightFromResources() {
        Context appContext = getAppContext();
        return SettingsService.getKeyboardWidth(appContext.getResources(), appContext);
    }

    /**
     * Gets keyboard container height.
     *
     * @return the keyboard container height
     */
    public static int getKeyboardContainerHeight() {
        // Measures the extra container. getHeight is 0 before the first layout, and 0 is also
        // returned when there is no root.
        RelativeLayout container = getExtraContainer();
        if (container != null) {
            return container.getHeight();
        }
        return 0;
    }

    /**
     * Gets extract area height.
     *
     * @return the extract area height
     */
    public static int getExtractAreaHeight() {
        // Fullscreen mode has an extract area in the window's decor view; outside fullscreen the
        // height is 0.
        if (LatinIME.getInstance().isFullscreenMode()) {
            return LatinIME.getInstance().getWindow().getWindow()
                    .getDecorView().findViewById(android.R.id.extractArea).getHeight();
        }
        return 0;
    }

    /**
     * Show board.
     *
     * @param boardType the board type
     * @param intent    the intent
     */
    public static void showBoard(BoardType boardType, Intent intent) {
        Panel board = getBoard(boardType);
        // A board that is already shown is left as it is, so the keyboard is not re-shown for it
        // either.
        if (board != null && board.isShown()) return;

        // These six board types sit above the key area, so the keys are brought back first;
        // boardManager.showBoard runs after that. Nothing changes while the keyboard manager is
        // suspended.
        if (!KeyboardManager.getInstance().isSuspended() && (boardType == BoardType.BOARD_MENU
                || boardType == BoardType.BOARD_EMOJI
                || boardType == BoardType.BOARD_TOOLBAR_ITEM
                || boardType == BoardType.BOARD_PASTE_EXTRACTED
                || boardType == BoardType.BOARD_MORE_SUGGESTION
                || boardType == BoardType.BOARD_THEME)) {
            KeyboardView keyboardView = getKeyboardView();
            keysHiddenUnderBoard = keyboardView != null && keyboardView.getVisibility() == View.GONE;
            showKeyboard();
        }

        if (LatinIME.getInstance() != null) {
            BoardManager boardManager = LatinIME.getInstance().getBoardManager();
            if (boardManager != null) {
                boardManager.showBoard(boardType, intent);
            }
        }
    }

    /**
     * Show board default.
     *
     * @param boardType the board type
     */
    public static void showBoardDefault(BoardType boardType) {
        showBoard(boardType, null);
    }

    /**
     * Hide board.
     *
     * @param boardType the board type
     */
    public static void hideBoard(BoardType boardType) {
        Panel board = getBoard(boardType);
        if (board != null && board.isShown()) {
            if (LatinIME.getInstance() != null) {
                BoardManager boardManager = LatinIME.getInstance().getBoardManager();
                if (boardManager != null) {
                    boardManager.closeBoard(boardType);
                }
            }
            // Only runs when the board was shown and has just been closed; the same six types then
            // give up the key area with hideKeyboard if showBoard had brought the keys back for them.
            if (keysHiddenUnderBoard && !KeyboardManager.getInstance().isSuspended() && (boardType == BoardType.BOARD_MENU
                    || boardType == BoardType.BOARD_EMOJI
                    || boardType == BoardType.BOARD_TOOLBAR_ITEM
                    || boardType == BoardType.BOARD_PASTE_EXTRACTED
                    || boardType == BoardType.BOARD_MORE_SUGGESTION
                    || boardType == BoardType.BOARD_THEME)) {
                hideKeyboard();
            }
        }
    }

    /**
     * Set board visibility.
     *
     * @param boardType the board type
     * @param visible   the visible
     */
    public static void setBoardVisibility(BoardType boardType, boolean visible) {
        Panel board = getBoard(boardType);
        if (board != null && board.isShown()) {
            if (LatinIME.getInstance() != null) {
                BoardManager boardManager = LatinIME.getInstance().getBoardManager();
                if (boardManager != null) {
                    boardManager.setBoardVisible(boardType, visible);
                }
            }
        }

        // This runs whatever the value of visible, and even when the board was not shown, so for
        // these six types the key area is hidden again on every call if showBoard had brought it
        // back (the keys were hidden for typing on a hardware keyboard).
        if (keysHiddenUnderBoard && !KeyboardManager.getInstance().isSuspended() && (boardType == BoardType.BOARD_MENU
                || boardType == BoardType.BOARD_EMOJI
                || boardType == BoardType.BOARD_TOOLBAR_ITEM
                || boardType == BoardType.BOARD_PASTE_EXTRACTED
                || boardType == BoardType.BOARD_MORE_SUGGESTION
                || boardType == BoardType.BOARD_THEME)) {
            hideKeyboard();
        }
    }

    /**
     * Is board open boolean.
     *
     * @param boardType the board type
     * @return the boolean
     */
    public static boolean isBoardOpen(BoardType boardType) {
        Panel board = getBoard(boardType);
        return board != null && board.isShown();
    }

    /**
     * Is input board active boolean.
     *
     * @return the boolean
     */
    public static boolean isInputBoardActive() {
        // Only the top of the board stack is checked, so the input board counts as active only
        // while no other board is stacked above it.
        return (LatinIME.getInstance().getBoardManager().getBoardStack().peek() instanceof PopupPanel);
    }

    /**
     * Is menu board open boolean.
     *
     * @return the boolean
     */
    public static boolean isMenuBoardOpen() {
        return isBoardOpen(BoardType.BOARD_MENU);
    }


    /**
     * Show toast.
     *
     * @param message  the message
     * @param duration the duration
     */
    public static void showToast(final String message, final int duration) {
        final LatinIME ime = LatinIME.getInstance();
        if (ime != null) {
            // The IME service is the toast context; with no instance nothing is shown. Shown on
            // the main thread, as callers also run on worker threads (GIF sends).
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ime, message, duration).show();
                }
            });
        }
    }

    /**
     * Show toast from resource.
     *
     * @param resId    the res id
     * @param duration the duration
     */
    public static void showToastFromResource(int resId, int duration) {
        showToast(AppContextHolder.getContext().getString(resId), duration);
    }

    /**
     * Should use number layout boolean.
     *
     * @return the boolean
     */
    public static boolean shouldUseNumberLayout() {
        // 输入控件为数字且没有数字键
        int inputType = LatinIME.getInstance().getCurrentInputEditorInfo().inputType;
        // Both the field's input type and the setting decide this; a numeric field on a layout
        // that has a number key keeps the normal layout.
        return InputTypeUtils.isNumberInputType(inputType) && !SettingsService.isNumberKeyOn(AppContextHolder.getContext());
    }

    /**
     * Whether TalkBack is on, so the keyboard follows hover (touch exploration) events.
     */
    public static boolean isAccessibilityEnabled() {
        TalkBackManager talkBack = (TalkBackManager) SettingsRegistry.get(KeyboardType.TALKBACK);
        return talkBack != null && talkBack.isTalkBackOn();
    }

    /**
     * Is regular text input boolean.
     *
     * @return the boolean
     */
    public static boolean isRegularTextInput() {
        int inputType = LatinIME.getInstance().getCurrentInputEditorInfo().inputType;
        // Numeric fields are ruled out before the text-class test, so only non-numeric text fields
        // return true.
        return !InputTypeUtils.isNumberInputType(inputType) && InputTypeUtils.isTextInputType(inputType);
    }

    /**
     * Gets current locale.
     *
     * @return the current locale
     */
    public static Locale getCurrentLocale() {
        return ImeSwitcher.getInstance().getLocale();
    }

    /**
     * Is current language boolean.
     *
     * @param locales the locales
     * @return the boolean
     */
    public static boolean isCurrentLocaleIn(String ... locales) {
        return isLocaleIn(ImeSwitcher.getInstance().getLocale(), locales);
    }

    /**
     * Is language boolean.
     *
     * @param locale  the locale
     * @param locales the locales
     * @return the boolean
     */
    public static boolean isLocaleIn(Locale locale, String ... locales) {
        // The display name is looked up once and checked against each entry. A name with an
        // underscore matches on the part before the first one, e.g. "en_US" matches "en"; a name
        // without one must match exactly. A null name or no entries gives false.
        String localeDisplayName = LocaleUtils.getLocaleDisplayName(AppContextHolder.getContext().getResources(), locale);
        for (String language : locales) {
            if (localeDisplayName != null) {
                if (localeDisplayName.contains("_")) {
                    if (localeDisplayName.split("_")[0].equals(language)) {
                        return true;
                    }
                } else {
                    if (localeDisplayName.equals(language)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Is current language boolean.
     *
     * @param language the language
     * @return the boolean
     */
    public static boolean isCurrentLanguage(String language) {
        return isLanguage(ImeSwitcher.getInstance().getLocale(), language);
    }

    /**
     * Is language boolean.
     *
     * @param locale   the locale
     * @param language the language
     * @return the boolean
     */
    public static boolean isLanguage(Locale locale, String language) {
        String localeDisplayName = LocaleUtils.getLocaleDisplayName(AppContextHolder.getContext().getResources(), locale);
        if (localeDisplayName != null) {
            if (localeDisplayName.contains("_")) {
                // Same prefix rule as isLocaleIn: "en_US" matches "en", while "en" does not match
                // "en_US".
                return localeDisplayName.split("_")[0].equals(language);
            } else {
                return localeDisplayName.equals(language);
            }
        }
        return false;
    }

    /**
     * Is current locale precisely in boolean.
     *
     * @param locales the locales
     * @return the boolean
     */
    public static boolean isCurrentLocaleExactlyIn(String ... locales) {
        return isLocaleExactlyIn(ImeSwitcher.getInstance().getLocale(), locales);
    }

    /**
     * Is locale precisely in boolean.
     *
     * @param locale  the locale
     * @param locales the locales
     * @return the boolean
     */
    public static boolean isLocaleExactlyIn(Locale locale, String ... locales) {
        String localeDisplayName = LocaleUtils.getLocaleDisplayName(AppContextHolder.getContext().getResources(), locale);

        for (String si : locales) {
            // Whole-name comparison only: "en_US" does not match "en". A null display name never
            // matches.
            boolean isIn = localeDisplayName != null && localeDisplayName.equals(si);
            if (isIn) return true;
        }
        return false;
    }

    /**
     * Is current locale precisely boolean.
     *
     * @param locale the locale
     * @return the boolean
     */
    public static boolean isCurrentLocaleExactly(String locale) {
        return isLocaleExactly(ImeSwitcher.getInstance().getLocale(), locale);
    }

    /**
     * Is locale precisely boolean.
     *
     * @param locale  the locale
     * @param locale1 the locale 1
     * @return the boolean
     */
    public static boolean isLocaleExactly(Locale locale, String locale1) {
        String localeDisplayName = LocaleUtils.getLocaleDisplayName(AppContextHolder.getContext().getResources(), locale);
        // Same whole-name rule as isLocaleExactlyIn, for a single value.
        return localeDisplayName != null && localeDisplayName.equals(locale1);
    }

    /**
     * Gets current locale name.
     *
     * @return the current locale name
     */
    public static String getCurrentLocaleName() {
        Locale locale = ImeSwitcher.getInstance().getLocale();
        String localeDisplayName = LocaleUtils.getLocaleDisplayName(AppContextHolder.getContext().getResources(), locale);
        if (localeDisplayName != null) {
            return localeDisplayName;
        }
        // Returns an empty string rather than null, so callers can compare the result without a
        // null check.
        return "";
    }

    /**
     * Has editable input boolean.
     *
     * @return the boolean
     */
    public static boolean hasEditableInput() {
        EditorInfo currentInputEditorInfo = LatinIME.getInstance().getCurrentInputEditorInfo();
        // No editor attached gives false.
        if (currentInputEditorInfo == null)
            return false;

        int inputType = currentInputEditorInfo.inputType;

        // 输入类型为数字、电话或日期时间
        return (inputType & 2) == 2 || (inputType & 3) == 3 || (inputType & 4) == 4;
    }

    /**
     * Is suggestion enabled boolean.
     *
     * @return the boolean
     */
    public static boolean isSuggestionEnabled() {
        // The DEFAULT settings object is cast to SettingsService.
        SettingsService settings = (SettingsService) SettingsRegistry.getSettings(KeyboardType.DEFAULT);

        // Suggestions are switched off per orientation, and that check wins over the prediction
        // and auto-correct settings below.
        if (!settings.shouldShowSuggestions(RuntimeState.getInstance().getOrientation())) {
            return false;
        }

        if (settings.isNextWordPrediction()) {
            return true;
        }

        // With prediction off, auto-correct alone still counts as suggestions enabled.
        return settings.shouldAutoCorrect();
    }

    /**
     * Is input board ready boolean.
     *
     * @return the boolean
     */
    public static boolean isInputBoardReady() {
        PopupPanel popupPanel = getBoard(BoardType.BOARD_INPUT);
        // A present input board counts as ready only while its keyboard reports active.
        return popupPanel != null && popupPanel.getKeyboard().isActive();
    }

    /**
     * Gets current locale string.
     *
     * @return the current locale string
     */
    public static String getCurrentLocaleString() {
        Locale locale = ImeSwitcher.getInstance().getLocale();
        if (locale != null) {
            // Locale.toString joins language and country with an underscore, e.g. "en_US"; a null
            // locale gives "".
            return locale.toString();
        }
        return "";
    }

    /**
     * Is feature enabled boolean.
     *
     * @return the boolean
     */
    public static boolean isFeatureEnabled() {
        return HandwritingManager.getInstance().isRecognizing();
    }

    /**
     * Hide keyboard.
     */
    public static void hideKeyboard() {
        // Each of the three keyboard-sizing methods does nothing while the keyboard manager is
        // suspended or there is no keyboard container.
        if (KeyboardManager.getInstance().isSuspended())
            return;

        RelativeLayout keyboardContainer = getKeyboardContainer();
        if (keyboardContainer == null)
            return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keyboardContainer.getLayoutParams();
        KeyboardView keyboardView = getKeyboardView();
        if (keyboardView != null) {
            if (keyboardView.getVisibility() != View.GONE) {
                // Shrinks the container to the strip height only, so the strip stays and the keys
                // are hidden. The visibility check above makes a second call do nothing.
                lp.height = getKeyboardBaseHeight();
                keyboardView.setVisibility(View.GONE);
                keyboardContainer.setLayoutParams(lp);
                // Any open popup is dismissed because the keys it belongs to have just gone.
                PopupManager.getInstance().dismissCurrent();
            }
        }
    }

    /**
     * Show keyboard.
     */
    public static void showKeyboard() {
        if (KeyboardManager.getInstance().isSuspended())
            return;

        RelativeLayout keyboardContainer = getKeyboardContainer();
        if (keyboardContainer == null)
            return;

        KeyboardView keyboardView = getKeyboardView();

        if (keyboardView != null) {
            if (keyboardView.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keyboardContainer.getLayoutParams();
                // Total height is strip plus keyboard height; for example, a strip of 40 px and a
                // keyboard of 200 px give 240 px.
                lp.height = KeyboardUiHelper.getKeyboardTotalHeight();
                keyboardView.setVisibility(View.VISIBLE);
                keyboardContainer.setLayoutParams(lp);
                PopupManager.getInstance().dismissCurrent();
            }
        }
    }

    /**
     * Collapse keyboard.
     */
    public static void collapseKeyboard() {
        if (KeyboardManager.getInstance().isSuspended())
            return;

        RelativeLayout keyboardContainer = getKeyboardContainer();
        if (keyboardContainer == null)
            return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keyboardContainer.getLayoutParams();

        KeyboardView keyboardView = getKeyboardView();
        // With a container but no keyboard view, the height is left unchanged.
        if (keyboardView == null) {
            return;
        } else {
            PopupManager.getInstance().dismissCurrent();
        }

        // Height 0 also hides the strip. Unlike hideKeyboard, the keyboard view keeps its
        // visibility, so showKeyboard (which acts only on a GONE view) will not restore this
        // height.
        lp.height = 0;
        keyboardContainer.setLayoutParams(lp);
    }
}
