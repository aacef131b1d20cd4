package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;

import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.lifecycle.BroadcastRegistrar;
import com.belvitor.inputmethod.keyboard.lifecycle.InputLifecycleDispatcher;
import com.belvitor.inputmethod.keyboard.lifecycle.KeyboardAnalyticsListener;
import com.belvitor.inputmethod.keyboard.lifecycle.KeyboardSessionListener;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.interaction.KeyEventDispatcher;
import com.belvitor.inputmethod.keyboard.ui.listener.KeyboardUiListener;
import com.belvitor.inputmethod.keyboard.ui.manager.BoardManager;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.KeyEventHandler;
import com.belvitor.plugin.KeyboardPluginListener;
import com.belvitor.popup.PopupManager;
import com.mm.vict.inputmethod.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The input method service. It inflates the input root, hands it to a BoardManager that shows the
 * typing board (BOARD_INPUT) and the other boards, sets the typing board up for every editor, and
 * tells the lifecycle listeners about each step of the service.
 */
public class LatinIME extends InputMethodService {

    public static final String ACTION_KEYBOARD_HIDDEN = "com.mm.vict.inputmethod.KEYBOARD_HIDDEN";

    private static LatinIME instance;

    private final List<KeyboardUiListener> listeners = new ArrayList<>();
    private final BroadcastRegistrar broadcastRegistrar = new BroadcastRegistrar();
    private BoardManager boardManager;
    private InputRootView inputView;
    private InputMethod inputMethod;
    private int orientation;

    public static LatinIME getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        orientation = getResources().getConfiguration().orientation;
        RuntimeState.getInstance().init(this);
        SearchTextBridge.getInstance().setService(this);
        ImeSwitcher.init(this);
        KeyboardManager.getInstance().init(this);
        InputSender.getInstance().refresh();

        listeners.add(new KeyboardSessionListener());
        listeners.add(new InputLifecycleDispatcher());
        listeners.add(new KeyboardAnalyticsListener());
        listeners.add(new KeyboardPluginListener());

        broadcastRegistrar.register2(this);

        for (KeyboardUiListener listener : listeners) {
            listener.onCreate();
            listener.onCreate(this);
            listener.onKeyboardInit();
        }
    }

    @Override
    public AbstractInputMethodImpl onCreateInputMethodInterface() {
        AbstractInputMethodImpl impl = super.onCreateInputMethodInterface();
        inputMethod = impl;
        return impl;
    }

    @Override
    public void onInitializeInterface() {
        super.onInitializeInterface();
        for (KeyboardUiListener listener : listeners) {
            listener.onInitializeInterface();
        }
    }

    /**
     * The input view spans the window (input_view.xml) so that floating popups can show above the
     * keys: the app keeps the area above the keyboard, and only the keyboard and the popups shown
     * take touches.
     */
    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (inputView == null || !inputView.isShown()) {
            return;
        }
        View keys = inputView.getKeyboardContainer();
        outInsets.contentTopInsets = outInsets.visibleTopInsets = keys.getTop();
        outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
        outInsets.touchableRegion.set(keys.getLeft(), keys.getTop(), keys.getRight(), keys.getBottom());
        ViewGroup pops = inputView.getPopContainer();
        for (int i = 0; i < pops.getChildCount(); i++) {
            View pop = pops.getChildAt(i);
            outInsets.touchableRegion.op(pop.getLeft(), pop.getTop(), pop.getRight(), pop.getBottom(), android.graphics.Region.Op.UNION);
        }
    }

    @Override
    public View onCreateInputView() {
        if (boardManager != null) {
            boardManager.destroy();
            boardManager = null;
        }
        Context boardContext = createBoardContext();
        for (KeyboardUiListener listener : listeners) {
            listener.onInputViewCreate(boardContext);
        }

        inputView = (InputRootView) LayoutInflater.from(boardContext).inflate(R.layout.input_view, null);
        if (inputView.isMarginsEnabled()) {
            // Floating: the keys sit at their margins from the bottom-left corner of the input
            // view (InputRootView, FloatingDragHandler), which takes the window's height
            // (setInputView).
            ((RelativeLayout.LayoutParams) inputView.getKeyboardContainer().getLayoutParams())
                    .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        boardManager = new BoardManager(boardContext, inputView);
        boardManager.showBoard(BoardType.BOARD_INPUT, null);

        for (KeyboardUiListener listener : listeners) {
            listener.onInputViewCreated(inputView);
            listener.onViewAttached(inputView);
        }
        return inputView;
    }

    @Override
    public void setInputView(View view) {
        super.setInputView(view);
        if (view == inputView && inputView.isMarginsEnabled()) {
            // The floating keyboard moves over the whole window, so its input view fills it.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
        }
    }

    /**
     * The app theme with the current keyboard theme on top.
     */
    private Context createBoardContext() {
        Context context = new ContextThemeWrapper(this, R.style.AppTheme);
        KeyboardTheme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && theme.getInnerTheme() != null && theme.getInnerTheme().getThemeResId() != 0) {
            context = new ContextThemeWrapper(context, theme.getInnerTheme().getThemeResId());
        }
        return context;
    }

    @Override
    public void onBindInput() {
        super.onBindInput();
        for (KeyboardUiListener listener : listeners) {
            listener.onBindInput();
        }
    }

    @Override
    public void onUnbindInput() {
        super.onUnbindInput();
        for (KeyboardUiListener listener : listeners) {
            listener.onUnbindInput();
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        RuntimeState.getInstance().setLastInputTime(SystemClock.elapsedRealtime());
        for (KeyboardUiListener listener : listeners) {
            listener.onStartInput(attribute, restarting);
        }
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // With an in-app search field attached, another app's editor restarts the view for the
        // search field instead.
        if (SearchTextBridge.getInstance().recoverIfPackageChanged(editorInfo)) {
            return;
        }
        if (boardManager == null) {
            return;
        }
        KeyboardManager.getInstance().setSuspended(false);
        // Key sounds and vibration follow the settings changed while the keyboard was away.
        InputSender.getInstance().refresh();

        PopupPanel inputPanel = boardManager.getPanel(BoardType.BOARD_INPUT);
        if (inputPanel == null) {
            boardManager.showBoard(BoardType.BOARD_INPUT, null);
            inputPanel = boardManager.getPanel(BoardType.BOARD_INPUT);
        }
        if (inputPanel != null) {
            inputPanel.setupEditor(editorInfo);
        }
        inputView.startInput();

        for (KeyboardUiListener listener : listeners) {
            listener.onStartInputView(editorInfo, restarting);
            listener.onResume();
        }
        EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
        for (KeyboardUiListener listener : listeners) {
            listener.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                    candidatesStart, candidatesEnd);
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        // Suspended first, so boards closing on pause leave the keyboard size alone.
        KeyboardManager.getInstance().setSuspended(true);
        if (inputView != null) {
            inputView.stopInput();
            inputView.closeKeyboardPopups();
        }
        if (boardManager != null) {
            boardManager.onPause();
        }
        for (KeyboardUiListener listener : listeners) {
            listener.onPause();
            listener.onSuspend();
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // The keyboard's action listener hears the end of the input (phone and mail fields keep
        // what was typed).
        KeyEventDispatcher.getInstance().onFinishInput();
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        for (KeyboardUiListener listener : listeners) {
            listener.onFinishInput();
            listener.onFinishInput(editorInfo, false);
        }
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        RuntimeState.getInstance().setEnabled(true);
        RuntimeState.getInstance().setKeyboardShownTime(System.currentTimeMillis());
        if (boardManager != null) {
            boardManager.onResume();
        }
        for (KeyboardUiListener listener : listeners) {
            listener.onWindowShown();
            listener.onShow();
        }
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        RuntimeState.getInstance().setEnabled(false);
        // Popup windows over the keyboard (the size editor) go with it; one left registered would
        // keep PopupPanel from offering its popups.
        PopupManager.getInstance().dismissAll();
        for (KeyboardUiListener listener : listeners) {
            listener.onWindowHidden();
            listener.onHide();
            listener.onHideKeyboard();
            listener.onKeyboardHide();
            listener.onImeChanged();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_KEYBOARD_HIDDEN));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (KeyboardUiListener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            for (KeyboardUiListener listener : listeners) {
                listener.onOrientationChanged(portrait);
            }
        }
        RuntimeState.getInstance().setOrientation(newConfig.orientation);
        // The service builds the input view again for the new configuration.
        View before = inputView;
        super.onConfigurationChanged(newConfig);
        // Since Android 12 the service does so only when the configuration really changed; the
        // keyboard's own refresh (action_refresh_keyboard: theme, floating mode) replays the
        // current one and needs the input view built again all the same.
        if (inputView == before && inputView != null && !KeyboardManager.getInstance().isSuspended()) {
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            setInputView(onCreateInputView());
            onStartInputView(editorInfo, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && isInputViewShown() && boardManager != null && boardManager.onBackPressed()) {
            return true;
        }
        if (isFromHardwareKeyboard(event) && boardManager != null
                && KeyEventHandler.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isFromHardwareKeyboard(event) && boardManager != null
                && KeyEventHandler.handleKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Typing keys of a physical keyboard; the device's own buttons (volume, back) are left to the
     * system.
     */
    private static boolean isFromHardwareKeyboard(KeyEvent event) {
        InputDevice device = event.getDevice();
        return device != null && !device.isVirtual()
                && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (KeyboardUiListener listener : listeners) {
            listener.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        for (KeyboardUiListener listener : listeners) {
            listener.onDestroyKeyboard();
            listener.onDestroy();
        }
        broadcastRegistrar.unregister2();
        if (boardManager != null) {
            boardManager.destroy();
            boardManager = null;
        }
        inputView = null;
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The screen went off: boards and popups over the keys are closed.
     */
    public void onScreenOff() {
        if (boardManager != null) {
            boardManager.closeAllBoards();
        }
        if (inputView != null) {
            inputView.closeKeyboardPopups();
        }
        PopupManager.getInstance().dismissAll();
    }

    /**
     * The device was unlocked: the strip leaves the locked-device number row.
     */
    public void onUserPresent() {
        EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));
    }

    public BoardManager getBoardManager() {
        return boardManager;
    }

    /**
     * The input root, or null before the input view is created.
     */
    public View getInputView() {
        return inputView;
    }

    /**
     * The service's InputMethod (hideSoftInput / showSoftInput).
     */
    public InputMethod getInputMethod() {
        return inputMethod;
    }

    public InputMethod getInputMethodImpl() {
        return inputMethod;
    }
}
