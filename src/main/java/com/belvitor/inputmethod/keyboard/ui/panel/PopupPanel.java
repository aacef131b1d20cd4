/*
 * Builds the main keyboard view and, on each editor setup, rebuilds the keyboard state and may
 * queue one prompt popup. onIntent caches built-in subtypes by locale code and registers with
 * EventBus, and onDestroy unregisters, so the two calls pair. setupEditor uses the delegate made
 * in createView, so createView must run first. checkAndShowPop throttles through the static
 * lastPopTime, tests popup conditions in priority order on a single background thread, then posts
 * the chosen type to the main thread, and isWaitingShow keeps at most one request pending.
 * EventBus events drive the keyboard's alpha animation and long-press more-keys boards.
 */
package com.belvitor.inputmethod.keyboard.ui.panel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.UpdateUtils;
import com.android.inputmethod.pinyin.PinyinInputController;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.KeyboardState;
import com.belvitor.inputmethod.keyboard.PointerTracker;
import com.belvitor.inputmethod.keyboard.internal.InternalKeyboardState;
import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.pop.FloatModeTipPopup;
import com.belvitor.inputmethod.keyboard.pop.LanguageSwitchGuidePopup;
import com.belvitor.inputmethod.keyboard.pop.PopupData;
import com.belvitor.inputmethod.keyboard.pop.PrivacyPopup;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.interaction.BoardController;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.StateFlags;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.manager.GdprManager;
import com.belvitor.model.GDPRConfig;
import com.belvitor.popup.BasePopup;
import com.belvitor.popup.PopupManager;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.InputLanguageHelper;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.update.UpdateManager;
import com.belvitor.update.popup.UpdatePopup;
import com.belvitor.util.DateUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;
import com.belvitor.widget.EmojiPredictionPopup;
import com.belvitor.widget.GdprPopup;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Panel hosting the keyboard view, which also decides which popup to show.
 */
public class PopupPanel extends Panel {

    private RelativeLayout rootLayout;
    private FunctionStripView functionStrip;
    private KeyboardView keyboardView;
    private View floatTipView;
    private View floatTipBackground;
    /**
     * The builder is kept after setupEditor so switchLanguage can rebuild the keyboard with
     * another language without redoing editor setup.
     */
    KeyboardState.KeyboardBuilder keyboardBuilder;
    private KeyboardState keyboard;
    private InternalKeyboardState keyboardDelegate;

    private BoardController keyboardPresenter;
    private EntryManager funcPresenter;
    /**
     * Only dialog popups from showDialogPop are tracked here; the privacy, float-tip and
     * language-guide popups go through the other PopupManager and are not held.
     */
    private BasePopup currentPop;

    /**
     * Both animations are loaded lazily, on the first pending animation event.
     */
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;

    private SubtypeManager languageManager;

    /**
     * A single worker runs the popup condition checks one at a time and off the main thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The chosen popup is posted back through this handler, so popup views are created on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is true from the moment a check is queued until the posted runnable finishes or no
     * popup qualifies, and overlapping checks return early while it is set.
     */
    public AtomicBoolean isWaitingShow = new AtomicBoolean(false);
    /**
     * Keys are getLocaleCode values. switchLanguage looks up "en_US" and "zh", and get returns
     * null for a code that is absent.
     */
    private HashMap<String, DictionaryInfo> languageMap = new HashMap<>();

    /**
     * The value -1 means no check has run yet. Any other value gates checks to one per 3000 ms;
     * for example, a stamp of 10000 and a current time of 12000 differ by 2000, so the check
     * returns. Aborted shows set it to 0, which is far in the past, so the next check passes. It
     * is written from both the executor and the main thread.
     */
    public static volatile long lastPopTime = -1;

    @Override
    public InstanceMode getInstanceMode() {
        return InstanceMode.SINGLEINSTANCE;
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        languageManager = SubtypeManager.getInstance();
        // Entries are keyed by locale code, so when two subtypes share a code the later one wins.
        for (DictionaryInfo subtype : languageManager.getBuiltinSubtypes()) {
            languageMap.put(subtype.getLocaleCode(), subtype);
        }
        // Registering lets onMessageEvent receive UiEvents on the main thread; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View createView(ViewGroup container) {
        // The layout is inflated with a null root, so the XML root's layout params are not applied
        // until a host adds the view.
        rootLayout = (RelativeLayout) LayoutInflater.from(KeyboardUiHelper.getAppContext()).inflate(R.layout.kika_input_view, null);
        functionStrip = (FunctionStripView) rootLayout.findViewById(R.id.function_strip_view);
        keyboardView = (KeyboardView) rootLayout.findViewById(R.id.keyboard_view);

        keyboardPresenter = new BoardController();
        funcPresenter = new EntryManager(keyboardView);
        // The panel itself is dispatched as the entries' data, which gives the BoardController
        // access to it.
        funcPresenter.addEntry(keyboardPresenter).dispatchData(this);

        // The delegate wraps the presenter but is initialised only later, in setupEditor.
        keyboardDelegate = new InternalKeyboardState(keyboardPresenter);
        return rootLayout;
    }

    @Override
    public boolean isShown() {
        return rootLayout.isShown();
    }

    @Override
    public void onDestroy() {
        // findViewById may have returned null, so the strip is checked before its word view is
        // cleared.
        if (functionStrip != null) {
            functionStrip.clearWordView();
        }

        funcPresenter.releaseEntries();
        EventBus.getDefault().unregister(this);
    }

    public void setupEditor(EditorInfo editorInfo) {
        Context context = KeyboardUiHelper.getAppContext();
        InputLanguageHelper.getInstance().setEditorInfo(editorInfo);
        SettingsService prefs = (SettingsService) SettingsRegistry.getSettings(KeyboardType.DEFAULT);

        KeyboardState.KeyboardBuilder builder = new KeyboardState.KeyboardBuilder(context,
                editorInfo);

        KeyboardState keyboard;

        // The first value is the default height from resources and the second is the user's height
        // setting.
        builder.setKeyboardSize(KeyboardUiHelper.getKeyboardHeightFromResources(),
                SettingsService.getKeyboardHeight(context));

        builder.setLayout(ImeSwitcher.getInstance().getCurrentSubtype());

        // The third option is true only when more than one subtype is active, and the emoji-key
        // preference defaults to true when it is unset.
        builder.setOptions(prefs.isAutoSpaceAllowed(editorInfo), PrefUtils.getBoolean(context, "pref_emoji_key", true),
                SubtypeManager.getInstance().getActiveSubtypes().size() > 1, false,
                SettingsService.isNumberKeyOn(context));
        keyboard = builder.build();
        // The fields are replaced only after build succeeds, and getKeyboard and switchLanguage
        // read them later.
        this.keyboard = keyboard;
        this.keyboardBuilder = builder;

        // The pinyin decoder is connected only when the current language is Chinese.
        if (KeyboardUiHelper.isCurrentLanguage("zh")) {
            PinyinInputController.getInstance().connectDecoder();
        }

        keyboardDelegate.init();
        // Once, on the first keyboard start, the user picks the languages (ChooseLanguageView).
        if (!PrefUtils.isFlagSet(context, "choose_language_showed")) KeyboardUiHelper.showBoardDefault(BoardType.BOARD_CHOOSE_LANGUAGE);
        // A popup check runs on every editor setup, but the throttle and the pending flag inside
        // checkAndShowPop keep it from repeating.
        checkAndShowPop(context, editorInfo);
    }

    public void setActionListener(Key key) {
        keyboardPresenter.setPressedKey(key);
    }

    public void resetKeyboard() {
        keyboardPresenter.clearPressedKey();
    }

    /**
     * Compares the text before the first underscore of the locale's display name with checkType.
     * For example, "zh_CN" splits to "zh", which matches "zh", while a name without an underscore
     * must equal checkType exactly. A null name gives false.
     */
    public boolean isLocaleLanguage(Locale locale, String checkType) {
        Context context = AppContextHolder.getContext();
        String languageStr = LocaleUtils.getLocaleDisplayName(context.getResources(), locale);
        if (languageStr == null) {
            return false;
        }

        if (languageStr.contains("_")) {
            String[] parts = languageStr.split("_");
            return parts[0].equals(checkType);
        }

        return languageStr.equals(checkType);
    }

    // toggle between English <-> Chinese
    public void switchLanguage() {
        ImeSwitcher ime = ImeSwitcher.getInstance();
        Locale locale = ime.getLocale();
        // The input mode flips between 1 and 0; any value other than 1 becomes 1.
        if (ImeSwitcher.getInstance().getInputMode() == 1) {
            ime.setInputMode(0);
        } else {
            ime.setInputMode(1);
        }

        // The locale is read before the mode flip. A Chinese locale rebuilds with the en_US
        // subtype and any other locale rebuilds with zh. This needs setupEditor to have run first,
        // because keyboardBuilder is set there, and the builder keeps the new language for later
        // builds.
        if (isLocaleLanguage(locale, "zh")) {
            keyboardBuilder.setLanguage(languageMap.get("en_US")); // switch to English
            keyboard = keyboardBuilder.build();
        } else if (!isLocaleLanguage(locale, "zh")) {
            keyboardBuilder.setLanguage(languageMap.get("zh")); // switch to Chinese
            keyboard = keyboardBuilder.build();
        }

        ime.getLocale();
    }

    public KeyboardState getKeyboard() {
        return keyboard;
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
    }

    public FunctionStripView getFunctionStripView() {
        return functionStrip;
    }

    public InternalKeyboardState getKeyboardDelegate() {
        return keyboardDelegate;
    }

    public void dismissCurrentPop() {
        // Only the tracked dialog popup is dismissed, and clearing the reference lets
        // showDialogPop create another one.
        if (currentPop != null) {
            PopupManager.getInstance().dismiss(currentPop);
            currentPop = null;
        }
    }

    /**
     * Hides the float tip views when they exist, sets the keyboard container to full width unless
     * the floating keyboard is shown, then reruns setupEditor for the current editor, which
     * rebuilds the keyboard and may queue a popup.
     */
    public void restoreLayout() {
        if (floatTipView != null) {
            floatTipView.setVisibility(View.GONE);
            floatTipBackground.setVisibility(View.GONE);
        }

        RelativeLayout mRlKeyboardContainer = KeyboardUiHelper.getKeyboardContainer();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlKeyboardContainer.getLayoutParams();

        if (!FloatingManager.getInstance().isFloatingShown()) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The params are set again in both cases, so the container is laid out afresh even when
        // the width is kept.
        mRlKeyboardContainer.setLayoutParams(params);
        setupEditor(SearchTextBridge.getInstance().getCurrentEditorInfo());
    }

    private boolean canShowLanguageGuide(Context context) {
        // The disable flag short-circuits all the checks below.
        if (FeatureFlags.languageGuideDisabled) {
            return false;
        }
        // All six conditions must hold. This runs on the executor thread inside checkAndShowPop.
        boolean any =
                !com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance().isAnyShowing()
                        && SubtypeManager.getInstance().getActiveSubtypes().size() > 1
                        && !KeyboardUiHelper.hasEditableInput()
                        && !PrefUtils.isFlagSet(context, "language_switch_guide_showed")
                        && !KeyboardUiHelper.isBoardOpen(BoardType.BOARD_CHOOSE_LANGUAGE)
                        && !KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage());

        return any;
    }

    private void checkAndShowPop(final Context context, final EditorInfo attribute) {
        // This checks the dialog PopupManager from the popup package, not the keyboard.pop manager
        // used by the other checks.
        if (PopupManager.getInstance().hasPopups()) {
            return;
        }

        Logger.debug("checkAndShowPop start");

        // avoid checking too many times within a short time.
        if ((lastPopTime != -1) && ((System.currentTimeMillis() - lastPopTime) < 3000)) {
            Logger.debug("checkAndShowPop sLastPopTime return");
            return;
        }
        // The stamp is taken before the network and pending checks, so even a check that stops
        // because the device is offline blocks another for 3000 ms.
        lastPopTime = System.currentTimeMillis();

        // With no network, no popup is considered at all.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (isWaitingShow.get()) {
            Logger.debug("checkAndShowPop mIsWaitingShow return");
            return;
        }

        // The flag stays set until the posted runnable in showPopAfter, or the executor's no-match
        // branch, clears it.
        isWaitingShow.set(true);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug("checkAndShowPop run");

                // The first-check date is written only once, because the hasKey guard keeps the
                // first value.
                if (!PrefUtils.hasKey(context, "pref_first_check_contact")) {
                    PrefUtils.putString(context, "pref_first_check_contact", DateUtils.getCurrentDate());
                }

                // The order sets priority: privacy, float tip, language guide, GDPR, then update.
                // The first check that passes wins and the later ones are not evaluated. For
                // example, if privacy is false and the float tip is true, type 4 is posted.
                if (canShowPrivacyPop(context)) {
                    showPopWithType(6);
                } else if (canShowFloatModeTip(context)) {
                    showPopWithType(4);
                } else if (canShowLanguageGuide(context)) {
                    showPopWithType(2);
                } else if (canShowGdprPop(context)) {
                    showPopWithType(8);
                } else if (canShowUpdatePop(context)) {
                    showPopWithType(16);
                } else {
                    // When nothing qualifies, the flag is cleared so the next setupEditor can
                    // check again.
                    isWaitingShow.set(false);
                }
            }
        });
    }

    private void showPopWithType(int type) {
        showPopAfter(type, 0);
    }

    /**
     * The wrong condition is an inactive input view while the floating keyboard is shown.
     */
    private boolean isInWrongCondition() {
        return !KeyboardUiHelper.isInputViewActive() && FloatingManager.getInstance().isFloatingShown();
    }

    private void showPopAfter(final int type, long afterMillis) {
        Logger.debug("showPop, type: " + type);
        // With a delay of 0, the runnable runs on a later turn of the main loop, so conditions can
        // change before it does and both guards are checked again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isWaitingShow.get()) {
                    // Setting 0 puts the stamp far in the past, so the next checkAndShowPop is not
                    // held back by the 3000 ms gate.
                    lastPopTime = 0;// Reset it.
                    Logger.debug("showPop, mIsWaitingShow return type: " + type);
                    return;
                }

                if (isInWrongCondition()) {
                    lastPopTime = 0;// Reset it.
                    Logger.debug("showPop, isInWrongCondition return type: " + type);
                    return;
                }
                // Type 6 goes to privacy, 2 to the language guide and 4 to the float tip, while 8,
                // 7 and 16 go to showDialogPop.
                if (type == 6) {
                    showPrivacyPop();
                } else if (type == 2) {
                    showLanguageGuidePop();
                } else if (type == 4) {
                    showFloatModeTip();
                } else if (type == 8) {
                    showDialogPop(type);
                } else if (type == 7) {
                    showDialogPop(type);
                } else if (type == 16) {
                    showDialogPop(type);
                }
                // The flag is cleared after any type, including ones that match no branch.
                isWaitingShow.set(false);
            }
        }, afterMillis);
    }

    private void showLanguageGuidePop() {
        com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance().show(LanguageSwitchGuidePopup.class,
                new PopupData());
    }


    private boolean canShowFloatModeTip(Context context) {
        if (!FeatureFlags.floatModeTipEnabled) {
            return false;
        }

        // The float tip is shown only while this preference is still false or unset.
        if (PrefUtils.getBoolean(context, "pref_float_mode_tip_is_shown", false)) {
            Logger.debug("canShowFloatModeTipView, SharedPreferences return");
            return false;
        }

        if (!KeyboardUiHelper.isInputViewActive()) {
            // An inactive input view resets the throttle stamp, so a later editor setup can retry
            // without waiting 3000 ms.
            lastPopTime = 0;// Reset it.
            Logger.debug("canShowFloatModeTipView, is not InputRootViewInFloatStyle return");
            return false;
        }

        if (com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance().isAnyShowing()) {
            Logger.debug("canShowFloatModeTipView, pop isShow return");
            return false;
        }

        // The tip applies only while floating mode is active.
        if (!FloatingManager.getInstance().isFloatingActive()) {
            Logger.debug("canShowFloatModeTipView, is not FloatMode");
            return false;
        } else {
            Logger.debug("canShowFloatModeTipView, can show");
        }
        return true;
    }

    private boolean canShowUpdatePop(Context context) {
        if (!UpdateManager.getInstance().needShowUpdatePop(context)) {
            Logger.info("canShowUpdatePop, needShowUpdatePop false");
            return false;
        }

        // Besides UpdateManager's go-ahead, the update popup needs no keyboard popup showing, no
        // floating keyboard and portrait orientation.
        boolean canShow = !com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance().isAnyShowing()
                && !FloatingManager.getInstance().isFloatingShown()
                && UpdateUtils.isPortrait(context);

        Logger.info("canShowUpdatePop, " + (canShow ? "true" : "others false"));

        return canShow;
    }

    private void showFloatModeTip() {
        Logger.debug("showFloatModeTipView");

        com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance().show(FloatModeTipPopup.class,
                new PopupData());
    }

    private void showDialogPop(int type) {
        // Only one dialog shows at a time; a tracked popup that is still showing blocks any new
        // one.
        if (currentPop != null && currentPop.isShowing()) {
            return;
        }

        // Type 7 is emoji prediction, 8 is GDPR, which also logs a show event, and 16 is update.
        // Any other type returns without changing currentPop.
        if (type == 7) {
            currentPop = new EmojiPredictionPopup();
        } else if (type == 8) {
            currentPop = new GdprPopup();
            EventReporter.trackName("kbd_gdpr_dialog_show");
        } else if (type == 16) {
            currentPop = new UpdatePopup();
        } else {
            return;
        }

        // The popup is anchored to the keyboard view from KeyboardUiHelper, not to this panel's
        // keyboardView field.
        KeyboardView mKeyboardView = KeyboardUiHelper.getKeyboardView();
        if (mKeyboardView == null) {
            return;
        }

        PopupManager.getInstance().show(mKeyboardView, currentPop);
    }

    private void showPrivacyPop() {
        com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance().show(PrivacyPopup.class,
                new PopupData());
    }


    private boolean canShowPrivacyPop(Context context) {
        if (!FeatureFlags.privacyPopEnabled) {
            return false;
        }

        // The privacy popup's preference defaults to true, so it counts as needed until something
        // stores false.
        boolean can = !com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance().isAnyShowing()
                && !FloatingManager.getInstance().isFloatingShown()
                && PrefUtils.getBoolean(context, "pref_need_show_privacy_pop", true)
                && GdprManager.getInstance().isAnonymousModeEnabled(context);
        return can;
    }

    private boolean canShowGdprPop(Context context) {
        // Once consent is given, the other conditions are skipped and false is returned.
        if (GdprPopup.gdprConsented) {
            return false;
        }

        // The null check on config comes before anonymousMode is read, so a missing config yields
        // false.
        GDPRConfig config = GdprManager.getInstance().getGdprConfig();
        // The count must be under 3, so the dialog qualifies only at counts 0, 1 and 2.
        boolean can = !com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance().isAnyShowing()
                && !FloatingManager.getInstance().isFloatingShown()
                && GdprManager.getInstance().isAnonymousModeEnabled(context) && config != null
                && config.anonymousMode == 2
                && GdprManager.getInstance().getDialogShowNumber(context) < 3;

        if (can) {
            String currentData = DateUtils.getCurrentDate();
            String lastShowData = PrefUtils.getString(context,
                    "pref_gdpr_dialog_last_show_date", "-1");
            // The stored "-1" default means the dialog was never shown; otherwise
            // DateUtils.isDateBefore, given the current and last dates, decides.
            can = "-1".equals(lastShowData) || DateUtils.isDateBefore(currentData, lastShowData);
        }

        return can;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.EventType.FUNCTION_ANIM_OPTION) {
            StateFlags flags = (StateFlags) event.data;
            // The target alpha is the inverse of isEnabled. For example, an enabled, non-pending
            // flag gives alpha 0 at once, which hides the keyboard without animating.
            boolean animAlpha = !flags.isEnabled();

            if (!flags.isPending()) {
                // Any running animation is cleared first so it cannot override the alpha that is
                // set directly.
                keyboardView.clearAnimation();
                keyboardView.setAlpha(animAlpha ? 1f : 0f);
                return;
            }

            showKeyboardAnimation(animAlpha);
        } else if (event.type == UiEvent.EventType.KEYBOARD_SHOW_MORE) {
            // A long press on a key with several more keys: the finger's key is not typed, its
            // choices board shows until one is picked (InputConnector.commitText resets it).
            PointerTracker tracker = (PointerTracker) event.data;
            Key key = tracker.getCurrentKey();
            // Only the panel whose keyboard holds the key (an earlier input view's may still listen).
            if (key != null && key.getMoreKeys() != null && key.getMoreKeys().length > 1
                    && java.util.Arrays.asList(keyboardView.getKeyboard().getKeys()).contains(key)) {
                tracker.cancelTracking();
                // The key is handed to the BoardController as the pressed key, and resetKeyboard
                // clears it again.
                setActionListener(key);
            }
        }
    }

    private void showKeyboardAnimation(boolean alpha) {
        // Both animations are created once. fillAfter keeps the final alpha after each animation
        // ends, so the keyboard stays shown or hidden.
        if (showAnimation == null) {
            showAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(keyboardView.getContext(),
                    R.anim.keyboard_view_show);
            showAnimation.setFillAfter(true);
            hideAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(keyboardView.getContext(),
                    R.anim.keyboard_view_hide);
            hideAnimation.setFillAfter(true);
        }

        // True plays the show animation and false plays the hide animation.
        if (alpha) {
            keyboardView.startAnimation(showAnimation);
        } else {
            keyboardView.startAnimation(hideAnimation);
        }
    }

}
