/*
 * Builds the keyboard's main settings screen from a preference XML resource and connects each
 * checkbox and seek bar to the SettingsService held in SettingsRegistry. onCreatePreferences finds
 * the rows and hides or removes those ruled out by feature flags, TalkBack, key preview support,
 * the Japanese language or the mechanical keyboard switch. It also installs the click and value
 * handlers. Between onStart and onStop the fragment listens to its SharedPreferences:
 * onSharedPreferenceChanged logs each toggled value, pushes it into SettingsService, and then
 * re-syncs the vibration, sound and keyboard-mirrored rows. onResume re-reads state that can
 * change elsewhere, and the reset option clears stored keys on a background thread before
 * recreating the activity.
 */
package com.belvitor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.InputSender;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.userdictionary.UserDictionarySettingsFragment;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility2.AccessibilityFeatures;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.config.PropertiesUpdater;
import com.belvitor.inputmethod.keyboard.KeyboardState;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.manager.GdprManager;
import com.belvitor.manager.MechanicalKeyboardManager;
import com.belvitor.popup.PopupManager;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.util.BackgroundExecutor;
import com.belvitor.util.LocationHelper;
import com.belvitor.util.PrefUtils;
import com.belvitor.preference.SeekBarPreference;
import com.belvitor.ui.SettingsActivity;
import com.belvitor.widget.EmojiPredictionPopup;
import com.belvitor.widget.GdprPopup;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The host activity must implement PreferenceClickListener, because onAttach casts the context to
 * it. The fragment is also the click handler for the buttons inside its own guide dialogs.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    /**
     * True on API 18 and below. createUserDictionaryIntent uses it to choose between this app's
     * settings activity and the system user dictionary screen.
     */
    private static final boolean isOldSdk = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;
    /**
     * Set from the host context in onAttach and cleared in onDetach. The auto-correct and custom
     * input styles click handlers call through it, so they assume the fragment is still attached.
     */
    private PreferenceClickListener settingsListener;
    /** The reset under way: the executor holds it only weakly, so the screen keeps it. */
    private BackgroundExecutor.AsyncCallback resetCallback;
    /**
     * Removed from the general group when SettingsService reports that the key preview option is
     * not shown for these resources.
     */
    private CheckBoxPreference popupOnPreference;
    /**
     * Removed from the general group when the current keyboard language is Japanese.
     */
    private CheckBoxPreference numberInputKeyPreference;
    /**
     * The sound and vibration rows are swapped in and out of generalSettingsGroup by
     * updateVibrationSoundVisibility. These fields keep the objects alive while they are off
     * screen, so they can be re-added later.
     */
    private CheckBoxPreference soundPreference;
    private CheckBoxPreference vibratePreference;
    /**
     * Looked up once in onCreatePreferences and used by the onResume refresh helpers and onClick.
     * Many other methods fetch the registry entry again instead of using this field.
     */
    private SettingsService keyboardSettings;
    /**
     * Its checked state is shown only when the smart reply setting and
     * AccessibilityFeatures.isEnabled() are both true. It is re-evaluated on every onResume.
     */
    private CheckBoxPreference smartReplyPreference;
    /**
     * Its checked state can differ from the stored weather setting. updateWeatherPreference and
     * the weather branch of onSharedPreferenceChanged keep the two consistent using the two flags
     * below.
     */
    private CheckBoxPreference weatherSuggestionPreference;
    /**
     * Holds whichever guide dialog was built last, smart reply or weather. onClick dismisses this
     * one, whichever guide it is.
     */
    private MaterialDialog guideDialog;
    // Set when the weather checkbox is changed from code, so the next change callback is skipped
    private boolean suppressWeatherChange = false;
    // Cleared when the weather checkbox is unchecked from code, so that change is not applied
    private boolean weatherAllowed = true;
    /**
     * Looked up and then removed from its parent during onCreatePreferences, so it is never on
     * screen. Its change handler still calls setChecked on it.
     */
    private CheckBoxPreference emojiPredictionPreference;
    /**
     * Removed from the hierarchy when FeatureFlags.hideGdprSetting is set. Otherwise its checked
     * state always mirrors GdprManager's acceptance state rather than the raw toggle.
     */
    private CheckBoxPreference gdprPreference;
    private SeekBarPreference vibrationDurationPreference;
    private CheckBoxPreference recommendationsPreference;
    /**
     * Shown in place of the sound, vibrate and vibration duration rows while the mechanical
     * keyboard switch is on.
     */
    private CheckBoxPreference soundMechanicalPreference;
    /**
     * Parent group from which optional rows are removed. It is null until onCreatePreferences has
     * run, which updateVibrationSoundVisibility checks before using it.
     */
    private PreferenceGroup generalSettingsGroup;
    /**
     * The single dialog tracked by showDialog and dismissDialog. At most one is kept at a time.
     */
    private Dialog dialog;

    /**
     * Takes no arguments, because the fragment reads everything it needs from preferences and the
     * settings registry.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Paints the list background and sets the divider height to zero so rows have no separators.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.primary_bg);
        setDividerHeight(0);
    }

    /**
     * Runs once when the preference hierarchy is built. Every findPreference call below assumes
     * the key exists in prefs_compat and that the cast type matches the XML declaration.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.prefs_compat);
        // Assumed to be a SettingsService instance; the cast fails otherwise.
        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);

        vibratePreference = (CheckBoxPreference) findPreference("vibrate_on");
        vibrationDurationPreference = (SeekBarPreference) findPreference("pref_vibration_duration_settings");
        soundPreference = (CheckBoxPreference) findPreference("sound_on");
        soundMechanicalPreference = (CheckBoxPreference) findPreference("sound_on_mechanical");
        popupOnPreference = (CheckBoxPreference) findPreference("popup_on");
        numberInputKeyPreference = (CheckBoxPreference) findPreference("pref_number_input_key");

        Resources res = getResources();
        final Context context = getActivity();

        // Initializes ImeSwitcher with the host activity and refreshes InputSender, whose vibrate
        // method the vibration duration seek bar later uses for previews.
        ImeSwitcher.init(context);
        InputSender.getInstance().refresh();
        android.content.SharedPreferences sp = getPreferenceManager().getSharedPreferences();

        generalSettingsGroup = (PreferenceGroup) findPreference("general_settings");

        // Both handlers only record a user-changed marker and return true, so the new checkbox
        // value is always accepted and stored.
        vibratePreference.setOnPreferenceChangeListener(SettingsFragment::onVibrateChanged);
        soundPreference.setOnPreferenceChangeListener(SettingsFragment::onSoundChanged);
        // Binds the duration seek bar now, because updateVibrationPreferences rebinds it only
        // while the keyboard's input view is showing.
        bindVibrationDurationSeekBar(sp, res);
        updateVibrationPreferences(sp, res);
        bindLongpressTimeoutSeekBar(sp, res);

        CheckBoxPreference pref_selector_bar = (CheckBoxPreference) findPreference("pref_selector_bar");
        // In simplified mode the selector bar row is dropped, and the reset group below is wired
        // to a confirmation dialog.
        if(FeatureFlags.simplifiedSettings) {
            generalSettingsGroup.removePreference(pref_selector_bar);
        }
        if (FeatureFlags.simplifiedSettings) {
            PreferenceGroup resetPreference = (PreferenceGroup) findPreference("reset_settings");
            // The dialog puts Cancel on the positive button and the reset action on the negative
            // button, so only the negative choice calls resetSettings.
            resetPreference.setOnPreferenceClickListener(preference -> {
                MaterialDialog dialog = new MaterialDialog.Builder(SettingsFragment.this.getContext())
                        .content(R.string.reset_defaults)
                        .positiveText(R.string.cancel)
                        .onPositive((dialog1, which) -> dialog1.dismiss())
                        .negativeText(R.string.reset_all_settings)
                        .onNegative((dialog1, which) -> resetSettings())
                        .build();

                // Goes through showDialog, so any dialog already tracked is dismissed first.
                SettingsFragment.this.showDialog(dialog);
                return true;
            });
        }

        // Applies the mechanical keyboard switch to the sound and vibration rows before the rest
        // of the screen is configured.
        updateVibrationSoundVisibility();
        if (!SettingsService.isKeyPreviewOptionShown(res)) {
            generalSettingsGroup.removePreference(popupOnPreference);
        }

        // Locale.JAPAN.getLanguage() is "ja", so the number input row is removed whenever the
        // current keyboard language is Japanese, whatever the country.
        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            generalSettingsGroup.removePreference(numberInputKeyPreference);
        }

        //Auto correction
        Preference autoCorrectPreference = findPreference("pref_auto_correct_settings");
        // Both clicks are forwarded to the host through settingsListener. Its return value becomes
        // the handled flag for the click.
        autoCorrectPreference.setOnPreferenceClickListener(preference -> settingsListener.onFragmentPreferenceClick(SettingsFragment.this, preference));
        findPreference("custom_input_styles").setOnPreferenceClickListener(preference -> settingsListener.onFragmentPreferenceClick(SettingsFragment.this, preference));

        //Gesture input
        if (!SettingsService.isGestureInputEnabled(res)) {
            // Hidden rather than removed, so the row stays in the hierarchy and findPreference can
            // still find it.
            findPreference("gesture_typing_settings").setVisible(false);
        }

        //Intelligent function
        if ((!FeatureFlags.smartReply && !FeatureFlags.weatherSuggestion && !FeatureFlags.currencyExchange && !FeatureFlags.autoCalculation)
                || (FeatureFlags.hideIntelligentForAccessibility && AccessibilityAnnouncer.isTalkBackOn())) {
            // The group is hidden when none of the four intelligent features is flagged on, or
            // when the accessibility flag hides them and TalkBack is running. In every other case
            // it is made visible.
            findPreference("intelligent_functions_settings").setVisible(false);
        } else {
            findPreference("intelligent_functions_settings").setVisible(true);
        }

        //Smart Reply
        smartReplyPreference = (CheckBoxPreference) findPreference("pref_smart_reply_setting");
        // The same TalkBack rule is applied to each intelligent row below. When it applies, it
        // wins over that row's own feature flag.
        if (FeatureFlags.hideIntelligentForAccessibility && AccessibilityAnnouncer.isTalkBackOn()) {
            smartReplyPreference.setVisible(false);
        } else {
            if (FeatureFlags.smartReply) {
                smartReplyPreference.setVisible(true);
                // Only controls whether the view greys out when the row is disabled; the row is
                // not disabled here. It uses the same condition as the checked state.
                smartReplyPreference.setShouldDisableView(keyboardSettings.isSmartReply() && AccessibilityFeatures.isEnabled());
                boolean isSettingsOn = keyboardSettings.isSmartReply() && AccessibilityFeatures.isEnabled();
                // Shown as checked only when the stored smart reply setting and the accessibility
                // feature are both on, whatever value was last saved under this row's own key.
                smartReplyPreference.setChecked(isSettingsOn);
            } else {
                smartReplyPreference.setVisible(false);
            }
        }

        //Weather suggestion
        weatherSuggestionPreference = (CheckBoxPreference) findPreference("pref_weather_suggestion");
        if (FeatureFlags.hideIntelligentForAccessibility && AccessibilityAnnouncer.isTalkBackOn()) {
            weatherSuggestionPreference.setVisible(false);
        } else {
            // Visibility follows the feature flag, unboxed from its Boolean form. The same pattern
            // is used for the exchange rate and calculation rows.
            weatherSuggestionPreference.setVisible(FeatureFlags.weatherSuggestion.booleanValue());
        }

        //Smart Exchange rates
        CheckBoxPreference currencyExchangeRatesPreference = (CheckBoxPreference) findPreference("pref_currency_exchange_rates");
        if (FeatureFlags.hideIntelligentForAccessibility && AccessibilityAnnouncer.isTalkBackOn()) {
            currencyExchangeRatesPreference.setVisible(false);
        } else {
            currencyExchangeRatesPreference.setVisible(FeatureFlags.currencyExchange.booleanValue());
        }

        //Smart Automatic Calculation
        CheckBoxPreference calculationExchangeRatesPreference = (CheckBoxPreference) findPreference("pref_automatic_calculation");
        if (FeatureFlags.hideIntelligentForAccessibility && AccessibilityAnnouncer.isTalkBackOn()) {
            calculationExchangeRatesPreference.setVisible(false);
        } else {
            calculationExchangeRatesPreference.setVisible(FeatureFlags.autoCalculation.booleanValue());
        }

        //Emoji Prediction
        emojiPredictionPreference = (CheckBoxPreference) findPreference("pref_key_emoji_prediction");
        // The checkbox is first synced with the stored emoji prediction setting and then taken off
        // the screen. The field stays usable for the change handler.
        emojiPredictionPreference.setChecked(keyboardSettings.isEmojiPrediction());
        emojiPredictionPreference.getParent().removePreference(emojiPredictionPreference);

        //GDPR
        gdprPreference = (CheckBoxPreference) findPreference("pref_accept_gdpr_settings");
        // With the flag set, the row is removed from its parent and no click handling is
        // installed.
        if (FeatureFlags.hideGdprSetting) {
            gdprPreference.getParent().removePreference(gdprPreference);
        } else {
            // A click starts a consent flow instead of a plain toggle. With emoji prediction
            // consent enabled, emoji prediction is turned on directly if it is off and word
            // tracing is already enabled; otherwise the emoji prediction popup is shown. Without
            // that flag, the GDPR popup is shown with the tag fromSettings.
            gdprPreference.setOnPreferenceClickListener(preference -> {
                EventReporter.trackName("settings_user_experience_click");

                SettingsService tempKeyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                if (FeatureFlags.emojiPredictionConsent) {

                    if (!tempKeyboardSettings.isEmojiPrediction() && GdprManager.getInstance().isWordTraceEnabled(AppContextHolder.getContext())) {
                        tempKeyboardSettings.setEmojiPrediction(true);
                    } else if (getView() != null) {
                        // The popups are attached to the root view, so they are shown only when
                        // the fragment still has a view.
                        PopupManager.getInstance().show(getView().getRootView(), new EmojiPredictionPopup());
                    }

                } else {
                    if (getView() != null) {
                        PopupManager.getInstance().showWithTag(getView().getRootView(), new GdprPopup(), "fromSettings");
                    }
                }

                (SettingsFragment.this.gdprPreference).setChecked(GdprManager.getInstance().isGdprAccepted(context));
                return true;
            });
            // Initial state comes from GdprManager, not from the value stored under this row's
            // key.
            this.gdprPreference.setChecked(GdprManager.getInstance().isGdprAccepted(context));
        }
        recommendationsPreference = (CheckBoxPreference) findPreference("pref_recommendations");
        // Visibility follows the recommendations feature flag, unboxed from its Boolean form.
        recommendationsPreference.setVisible(FeatureFlags.recommendations.booleanValue());
    }

    /**
     * Used as the vibrate row's change listener. It records the change under its own marker key
     * through PropertiesUpdater and returns true, so the new value is kept.
     */
    private static boolean onVibrateChanged(final Preference pref, final Object newVal) {
        PropertiesUpdater.markUserChangedConfig(AppContextHolder.getContext(), "sp_user_changed_config_vibrate");
        return true;
    }

    /**
     * Same behaviour as onVibrateChanged, but with the sound marker key.
     */
    private static boolean onSoundChanged(final Preference pref, final Object newVal) {
        PropertiesUpdater.markUserChangedConfig(AppContextHolder.getContext(), "sp_user_changed_config_sound");
        return true;
    }

    /**
     * Does nothing when the fragment has no preference manager or context. Otherwise it hands a
     * callback to BackgroundExecutor; the callback clears the stored settings in compute and
     * recreates the activity in onResult.
     */
    private void resetSettings() {
        final PreferenceManager manager = getPreferenceManager();
        final Context context = getContext();
        if (manager != null && context != null) {
            BackgroundExecutor.AsyncCallback cb = new BackgroundExecutor.AsyncCallback() {
                @Override
                public Object compute() {
                    // Order matters. Every leaf key on the screen is removed first, then the fixed
                    // extra keys, then the sound and vibration keys. Only after that is the
                    // registry cache reset and a forced properties update run.
                    resetPreferences((PreferenceGroup) manager.getPreferenceScreen());
                    clearSettingKeys();
                    PrefUtils.remove(context, "sound_on");
                    PrefUtils.remove(context, "sound_on_mechanical");
                    PrefUtils.remove(context, "vibrate_on");
                    PrefUtils.remove(context, "pref_vibration_duration_settings");
                    SettingsService keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                    // Guards against a missing registry entry, since no cast failure is expected
                    // for null.
                    if (keyboardSettings != null) {
                        keyboardSettings.resetCache();
                    }

                    // The forced update runs with the same context, after all user values are
                    // gone.
                    new PropertiesUpdater().forceUpdate(context);
                    return null;
                }

                @Override
                public void onResult(Object result) {
                    // Recreating the activity rebuilds this screen from the cleared preferences.
                    // It is skipped when the fragment is no longer attached.
                    if (getActivity() != null) {
                        getActivity().recreate();
                    }
                }
            };
            resetCallback = cb;
            BackgroundExecutor.getInstance().execute(new WeakReference<>(cb));
        }

    }

    /**
     * Walks the group depth-first, recurses into nested groups and removes the stored value of
     * each leaf by its key. For the number row, when the stored value differs from the resource
     * default, adjustKeyboardSize is first called with the default. Example: default true and
     * stored false gives adjustKeyboardSize(true) before the key is removed.
     */
    private void resetPreferences(PreferenceGroup pg) {
        if (pg == null) {
            return;
        }

        // The count is read once. This is enough because only stored values are removed, never
        // rows.
        int count = pg.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference pref = pg.getPreference(i);
            if (pref instanceof PreferenceGroup) {
                resetPreferences((PreferenceGroup) pref);
            } else {
                if (TextUtils.equals(pref.getKey(), "pref_number_input_key")) {
                    Context appContext = AppContextHolder.getContext();
                    boolean defaultValue = appContext.getResources().getBoolean(R.bool.config_default_key_has_number_key);
                    // Compares the resource default with the currently stored value, so the
                    // keyboard size is adjusted only when removing the key would change the number
                    // row.
                    if (defaultValue != PrefUtils.getBoolean(appContext, "pref_number_input_key")) {
                        SettingsService.adjustKeyboardSize(defaultValue, appContext);
                    }
                }
                PrefUtils.remove(AppContextHolder.getContext(), pref.getKey());
            }
        }
    }

    /**
     * Removes a fixed list of setting keys, then two per-locale keys for each built-in subtype.
     * Example: a subtype whose getLocale() gives en_US loses en_US_auto_correction_threshold and
     * en_US_next_word_prediction.
     */
    private void clearSettingKeys() {
        PrefUtils.remove(AppContextHolder.getContext(), "show_suggestions_setting");
        PrefUtils.remove(AppContextHolder.getContext(), "gesture_input");
        PrefUtils.remove(AppContextHolder.getContext(), "pref_gesture_preview_trail");
        PrefUtils.remove(AppContextHolder.getContext(), "auto_cap");
        PrefUtils.remove(AppContextHolder.getContext(), "next_word_prediction");
        PrefUtils.remove(AppContextHolder.getContext(), "pref_key_use_contacts_dict");
        PrefUtils.remove(AppContextHolder.getContext(), "pref_key_emoji_prediction");
        PrefUtils.remove(AppContextHolder.getContext(), "pref_accept_gdpr_settings");
        PrefUtils.remove(AppContextHolder.getContext(), "pref_key_use_double_space_period");
        PrefUtils.remove(AppContextHolder.getContext(), "pref_sliding_key_input_preview");
        PrefUtils.remove(AppContextHolder.getContext(), "pref_recommendations");
        PrefUtils.remove(AppContextHolder.getContext(), "pref_key_longpress_timeout");
        PrefUtils.remove(AppContextHolder.getContext(), "pref_smart_reply");
        PrefUtils.remove(AppContextHolder.getContext(), "pref_weather_suggestion");
        PrefUtils.remove(AppContextHolder.getContext(), "user_weather_suggestion");
        // These two keys are removed only when present; every other key in this method is removed
        // unconditionally.
        if (PrefUtils.contains(AppContextHolder.getContext(), "pref_currency_exchange_rates")) {
            PrefUtils.remove(AppContextHolder.getContext(), "pref_currency_exchange_rates");
        }
        if (PrefUtils.contains(AppContextHolder.getContext(), "pref_push_key")) {
            PrefUtils.remove(AppContextHolder.getContext(), "pref_push_key");
        }
        PrefUtils.remove(AppContextHolder.getContext(), "pref_automatic_calculation");
        SubtypeManager subtypeManager = SubtypeManager.getInstance();
        // Skips the per-locale keys when there is no SubtypeManager instance or no built-in
        // subtype list.
        if (subtypeManager != null && subtypeManager.getBuiltinSubtypes() != null) {
            for (DictionaryInfo di : subtypeManager.getBuiltinSubtypes()) {
                PrefUtils.remove(AppContextHolder.getContext(), di.getLocale() + "_auto_correction_threshold");
                PrefUtils.remove(AppContextHolder.getContext(), di.getLocale() + "_next_word_prediction");
            }
        }
    }

    /**
     * The cast throws ClassCastException if the host does not implement PreferenceClickListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        settingsListener = (PreferenceClickListener) context;
    }

    /**
     * Cleared so that the fragment does not keep the activity after it has detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        settingsListener = null;
    }

    /**
     * Re-reads sound, vibration, smart reply and weather state each time the screen comes back to
     * the foreground, for example after returning from the accessibility settings opened by the
     * smart reply guide. It then logs a page view.
     */
    @Override
    public void onResume() {
        super.onResume();

        Resources resources = getResources();
        android.content.SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        updateVibrationSoundVisibility();
        updateSoundAndVibration(preferences, resources);

        EventBridge.sendEventWithLabel(AppContextHolder.getContext(), "settings", "show", "page");

        updateSmartReplyPreference();
        updateWeatherPreference();
    }

    /**
     * The change listener is active only between onStart and onStop. For that reason, the
     * setChecked calls made in onCreatePreferences never reach onSharedPreferenceChanged.
     */
    @Override
    public void onStart() {
        super.onStart();
        android.content.SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        if (sp != null) {
            sp.registerOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Unregisters the listener registered in onStart, so changes made while stopped are not
     * handled here.
     */
    @Override
    public void onStop() {
        super.onStop();
        android.content.SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        if (sp != null) {
            sp.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ignores keys that are absent from the hierarchy or are not checkboxes, so callers can pass
     * keys for rows that were removed.
     */
    private void setCheckBoxChecked(String key, boolean isChecked) {
        Preference pref = findPreference(key);
        if (pref instanceof CheckBoxPreference) {
            ((CheckBoxPreference) pref).setChecked(isChecked);
        }
    }

    /**
     * Vibration state comes from SettingsService by suffix, "" for the normal row and
     * "_mechanical" for the mechanical one. Sound state is read from the shared preferences and
     * resources.
     */
    private void updateSoundAndVibration(final android.content.SharedPreferences preferences, Resources resources) {
        SettingsService keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        this.setCheckBoxChecked("vibrate_on", keyboardSettings.isVibrateOnSuffix(""));
        this.setCheckBoxChecked("sound_on", SettingsService.isSoundOnPref(preferences, resources));
        this.setCheckBoxChecked("vibrate_on_mechanical", keyboardSettings.isVibrateOnSuffix("_mechanical"));
        this.setCheckBoxChecked("sound_on_mechanical", SettingsService.isMechanicalSoundOnPref(preferences, resources));
    }

    /**
     * Mirrors six of the keyboard's current values into their checkboxes. It returns at once when
     * there is no IME instance or its input view is not showing.
     */
    private void syncKeyboardSettings() {
        if (LatinIME.getInstance() == null || !LatinIME.getInstance().isInputViewShown()) {
            return;
        }

        SettingsService keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        this.setCheckBoxChecked("popup_on", keyboardSettings.isPopupOn());
        this.setCheckBoxChecked("pref_number_input_key", SettingsService.isNumberKeyOn(getContext()));
        this.setCheckBoxChecked("gesture_input", keyboardSettings.isGestureInputEnabled());
        this.setCheckBoxChecked("pref_gesture_preview_trail", keyboardSettings.isGesturePreviewTrail());
        this.setCheckBoxChecked("auto_cap", keyboardSettings.isAutoCap());
        this.setCheckBoxChecked("next_word_prediction", keyboardSettings.isNextWordPrediction());

    }

    /**
     * SeekBarPreference rows show their own dialog hosted by this fragment; every other type uses
     * the default dialog handling.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof SeekBarPreference) {
            ((SeekBarPreference) preference).showDialog(this);
            return;
        }

        super.onDisplayPreferenceDialog(preference);
    }

    /**
     * A missing key is ignored.
     */
    private void setPreferenceEnabled(final String preferenceKey, final boolean enabled) {
        Preference preference = findPreference(preferenceKey);
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    /**
     * Runs for every key written to these preferences while the fragment is started, including
     * writes caused by setChecked in this class. Calls made with no activity, and the
     * PREF_SHARE_FILE_NAME key, are ignored entirely. Layout, recent emoji, font, theme package
     * and dictionary timestamp keys skip the per-key handling but still reach the shared refresh
     * at the end.
     */
    @Override
    public void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key) {
        if (getActivity() == null) {
            Log.w("SettingsFragment", "onSharedPreferenceChanged called before activity starts.");
            return;
        }

        if (key.equals("PREF_SHARE_FILE_NAME")) {
            return;
        }

        try {
            if (!key.equals("pref_keyboard_layout") && !key.equals("emoji_recent_keys") &&
                    !key.startsWith("pref_keyboard_font") && !key.equals("pref_apktheme_package_name") && !key.equals("last_user_dictionary_write_time")) {

                // Boolean values become "on" or "off", and on is set only for true. Other values
                // keep their string form with on left false. When a key was removed, the lookup
                // yields null, and the exception thrown here is caught below.
                String val = sharedPreferences.getAll().get(key).toString();
                boolean on = false;
                if (val.equals("true")) {
                    val = "on";
                    on = true;
                } else if (val.equals("false")) {
                    val = "off";
                }

                SettingsService keyboardSettings;
                switch (key) {
                    case "vibrate_on":
                        EventBridge.sendDetailedEvent(getActivity(), "settings", "vibrate_on", "item", "n", val);

                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setVibrateOn(on);
                        break;

                    case "sound_on":
                        EventBridge.sendDetailedEvent(getActivity(), "settings", "sound_on", "item", "n", val);

                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setSoundOn(on);
                        break;

                    // Unlike sound_on, this case sends no analytics event.
                    case "sound_on_mechanical":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setSoundOn(on);
                        break;

                    case "popup_on":
                        EventBridge.sendDetailedEvent(getActivity(), "settings", "popup_on", "item", "n", val);

                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setPopupOn(on);
                        break;

                    case "pref_emoji_key":
                        EventBridge.sendDetailedEvent(getActivity(), "settings", "pref_emoji_key", "item", "n", val);
                        break;

                    case "gesture_input":
                        EventBridge.sendDetailedEvent(getActivity(), "settings_adv_settings", "gesture_input", "item", "n", val);

                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setGestureInput(on);
                        break;

                    case "pref_gesture_preview_trail":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setGesturePreviewTrail(on);
                        logSettingState("show_gesture_trail", val);
                        break;

                    // Only the exact strings "on" and "off" change the keyboard size; the event is
                    // sent in every case.
                    case "pref_number_input_key":
                        if (val.equals("on")) {
                            setNumberRowEnabled(true);
                        } else if (val.equals("off")) {
                            setNumberRowEnabled(false);
                        }

                        EventBridge.sendDetailedEvent(getActivity(), "settings", "pref_number_input_key", "item", "n", val);
                        break;

                    case "pref_selector_bar": {
                        int kbd_height = SettingsService.getKeyboardHeight(getContext());
                        if (val.equals("on")) {
                            kbd_height += 80;
                            SettingsService.setKeyboardWidth(kbd_height, getContext());
                        } else if (val.equals("off")) {
                            kbd_height -= 80;
                            SettingsService.setKeyboardWidth(kbd_height, getContext());
                        }
                    }
                    // Sits after the braced block, so the event is sent whatever the value was.
                    EventBridge.sendDetailedEvent(getActivity(), "settings", "pref_selector_bar", "item", "n", val);
                    break;

                    case "pref_sticker2_suggestion_new":
                        EventBridge.sendDetailedEvent(getActivity(), "settings", "pref_sticker2_suggestion_new", "item", "n", val);
                        break;

                    case "pref_auto_correct_settings":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.resetAutoCorrection(on);
                        break;

                    // Reached both from user taps and from this class's own setChecked calls, and
                    // the two flags tell these apart. A write made by updateWeatherPreference is
                    // ignored once here, and the flag is lowered.
                    case "pref_weather_suggestion":
                        if (suppressWeatherChange) {
                            suppressWeatherChange = false;
                            return;
                        }
                        // Turning the row on needs location permission and then an enabled
                        // location service. If either is missing, the guide or a toast is shown
                        // and nothing is stored. If the stored setting was on, the box is
                        // unchecked and weatherAllowed is cleared, so the nested "off" callback
                        // from that uncheck stops at the check below.
                        if (on) {
                            if (!LocationHelper.hasLocationPermission()) {
                                showWeatherSuggestionGuide();
                                keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                                if (keyboardSettings.isWeatherSuggestion()) {
                                    weatherAllowed = false;
                                    weatherSuggestionPreference.setChecked(false);
                                }
                                // This return, and the others in this case, leave the method
                                // entirely, so the shared refresh after the try block does not
                                // run.
                                return;
                            }

                            //if location is not opened
                            if (!LocationHelper.isLocationServiceEnabled(getContext())) {
                                Toast.makeText(getContext(), R.string.weather_suggestion_location_service_toast_content, Toast.LENGTH_SHORT).show();
                                keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                                if (keyboardSettings.isWeatherSuggestion()) {
                                    weatherAllowed = false;
                                    weatherSuggestionPreference.setChecked(false);
                                }
                                return;
                            }
                        }

                        // Consumes the one-shot flag set when the box was unchecked from code,
                        // restoring it for the next change.
                        if (!weatherAllowed) {
                            weatherAllowed = true;
                            return;
                        }
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        // Only changes that passed every check above reach this point; they are
                        // stored as the user's choice and logged.
                        keyboardSettings.setUserWeatherSuggestion(on);
                        logSettingClick("smart_weather", on);
                        break;

                    case "pref_currency_exchange_rates":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setCurrencyExchangeRates(on);
                        logSettingClick("currency_conversion", on);
                        break;

                    case "pref_automatic_calculation":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setAutomaticCalculation(on);
                        // state_before_click is the inverse of the new value. For example, turning
                        // the row on logs "false".
                        EventBridge.sendEventFull(getContext(),
                                "intell_caluc",
                                "click_calcu_setting",
                                "click",
                                new Analytics.EventParams().put("state_before_click", Boolean.toString(!on)));
                        break;

                    // The click is logged first, together with whether the accessibility feature
                    // is enabled. With the feature off, turning the row on is reverted and the
                    // guide is shown; that revert runs this case again with off, which logs and
                    // stores nothing. Turning the row off with the feature off also stores
                    // nothing.
                    case "pref_smart_reply_setting":
                        boolean notifyAccessEnabled = AccessibilityFeatures.isEnabled();
                        logSmartReplyClick("smart_reply", on, notifyAccessEnabled);

                        if (notifyAccessEnabled) {
                            keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                            keyboardSettings.setSmartReply(on);
                        } else if (on) {
                            smartReplyPreference.setChecked(false);
                            showSmartReplyGuide();
                        }
                        break;

                    case "auto_cap":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setAutoCap(on);
                        logSettingState("auto_cap", val);
                        break;

                    case "next_word_prediction":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setNextWordPrediction(on);
                        logSettingState("next_word_suggest", val);
                        break;

                    case "pref_key_emoji_prediction":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setEmojiPrediction(on);
                        // Keeps the off-screen emoji prediction checkbox in step with the stored
                        // value.
                        emojiPredictionPreference.setChecked(on);

                        break;

                    case "pref_key_use_double_space_period":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setDoubleSpacePeriod(on);
                        logSettingState("double_space_period", val);
                        break;

                    case "pref_sliding_key_input_preview":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setSlidingKeyInputPreview(on);
                        logSettingState("show_sliding_key_input_preview", val);
                        break;

                    case "pref_recommendations":
                        keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                        keyboardSettings.setRecommendations(on);
                        break;

                    case "pref_accept_gdpr_settings":
                        // Keeps the GDPR checkbox in step with the stored value.
                        gdprPreference.setChecked(on);
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure in the per-key handling is printed, including the null lookup for a
            // removed key. The shared refresh below still runs afterwards.
            e.printStackTrace();
        }
        // Runs for every key that got past the early returns. It re-checks the vibration and sound
        // rows and, while the keyboard view is showing, the rows mirrored from the keyboard.
        updateVibrationPreferences(sharedPreferences, getResources());
        syncKeyboardSettings();

        SettingsService keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);

        // Only a keyboard size change resets the settings cache here, without reloading the
        // keyboard state.
        if (key.equals("keyboard_size_setting")) {
            keyboardSettings.resetCache();
        } else if (key.equals("pref_emoji_key")) {
            KeyboardState.reload();
        } else if (key.equals("pref_number_input_key") || key.equals("pref_selector_bar")) {
            if (LatinIME.getInstance() != null && !LatinIME.getInstance().isInputViewShown()) {
                (keyboardSettings).resetCache();
                KeyboardState.reload();
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("action_refresh_keyboard"));
            }
        }

    }

    /**
     * Passes its argument straight to SettingsService.adjustKeyboardSize with this fragment's
     * context.
     */
    public void setNumberRowEnabled(boolean hasSymbolKey) {
        SettingsService.adjustKeyboardSize(hasSymbolKey, getContext());
    }

    /**
     * On old SDKs the intent opens this app's SettingsActivity showing
     * UserDictionarySettingsFragment; newer SDKs use the system user dictionary settings action.
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an activity.
     */
    public static Intent createUserDictionaryIntent(Context context) {
        final Intent intent = new Intent();
        if (isOldSdk) {
            intent.setClass(context, SettingsActivity.class);
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                    UserDictionarySettingsFragment.class.getName());
        } else {
            intent.setAction(android.provider.Settings.ACTION_USER_DICTIONARY_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Works when no dialog is tracked, and always clears the field, even when the dialog was
     * already hidden.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Dismisses any tracked dialog before showing the new one, so no more than one dialog opened
     * through this pair stays visible.
     */
    @SuppressWarnings("SameParameterValue")
    public void showDialog(final Dialog newDialog) {
        dismissDialog();
        dialog = newDialog;
        dialog.show();
    }

    /**
     * Syncs the vibrate and sound checkboxes and enables the duration slider only when vibration
     * is on. setShouldDisableView(true) makes the disabled slider render greyed out. The seek bar
     * is rebound only while the keyboard's input view is showing.
     */
    private void updateVibrationPreferences(android.content.SharedPreferences sp, Resources resources) {
        SettingsService keyboardSettings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        final boolean vibrationOn = keyboardSettings.isVibrateOnSuffix("");
        this.setCheckBoxChecked("vibrate_on", vibrationOn);
        this.setPreferenceEnabled("pref_vibration_duration_settings", vibrationOn);
        Preference vibrationDurationPref = findPreference("pref_vibration_duration_settings");
        if (vibrationDurationPref != null) {
            vibrationDurationPref.setShouldDisableView(true);
        }

        this.setCheckBoxChecked("sound_on", SettingsService.isSoundOnPref(sp, resources));
        this.setCheckBoxChecked("sound_on_mechanical", SettingsService.isMechanicalSoundOnPref(sp, resources));

        if (LatinIME.getInstance() == null || !LatinIME.getInstance().isInputViewShown()) {
            return;
        }
        bindVibrationDurationSeekBar(sp, resources);
    }

    /**
     * Installs a proxy through which the slider reads and writes these shared preferences and the
     * SettingsService vibration helpers. Both save and reset mark the vibration duration as
     * changed by the user.
     */
    private void bindVibrationDurationSeekBar(final android.content.SharedPreferences sp, final Resources res) {
        final SeekBarPreference pref = (SeekBarPreference) findPreference("pref_vibration_duration_settings");
        if (pref == null) {
            return;
        }

        pref.setValueProxy(new SeekBarPreference.ValueProxy() {
            @Override
            public void saveValue(int value, final String key) {
                sp.edit().putInt(key, value).apply();
                PropertiesUpdater.markUserChangedConfig(AppContextHolder.getContext(), "sp_user_changed_config_vibration_duration");
            }

            @Override
            public void resetValue(final String key) {
                // Reset removes the key instead of writing a value, so getValue then returns
                // whatever SettingsService derives for a missing entry.
                sp.edit().remove(key).apply();
                PropertiesUpdater.markUserChangedConfig(AppContextHolder.getContext(), "sp_user_changed_config_vibration_duration");
            }

            @Override
            public int getValue(final String key) {
                return SettingsService.getVibrationDurationPref(sp, res);
            }

            @Override
            public int getDefaultValue(final String key) {
                return SettingsService.getDefaultVibrationDuration(res);
            }

            @Override
            public void previewValue(int value) {
                // Vibrates for the value under the slider so the user can feel the duration before
                // it is saved.
                InputSender.getInstance().vibrate(value);
            }

            @Override
            public String formatValue(int value) {
                // Negative values show the system default label. Any other value is formatted with
                // the milliseconds unit string; for example 30 passes "30" as the argument.
                if (value < 0) {
                    return res.getString(R.string.settings_system_default);
                }
                return res.getString(R.string.abbreviation_unit_milliseconds, String.valueOf(value));
            }
        });
    }

    /**
     * Does nothing until onCreatePreferences has set both fields. Otherwise it applies the same
     * two-part condition used when the row was built.
     */
    private void updateSmartReplyPreference() {
        if (smartReplyPreference != null && keyboardSettings != null) {
            smartReplyPreference.setChecked(keyboardSettings.isSmartReply() && AccessibilityFeatures.isEnabled());
        }
    }

    /**
     * Compares isWeatherEnabled with isWeatherSuggestion. Only when they differ is the box set to
     * the first value, with suppressWeatherChange raised so the change callback for this write is
     * skipped.
     */
    private void updateWeatherPreference() {
        if (weatherSuggestionPreference == null || keyboardSettings == null) {
            return;
        }
        boolean weatherPrefEnabled = keyboardSettings.isWeatherEnabled();
        if (weatherPrefEnabled != keyboardSettings.isWeatherSuggestion()) {
            suppressWeatherChange = true;
            weatherSuggestionPreference.setChecked(weatherPrefEnabled);
        }
    }

    /**
     * Public setter that still requires the location service. When it is off, a toast is shown and
     * the box is unchecked as in the change handler. setChecked here also runs the weather branch
     * of onSharedPreferenceChanged when the stored value changes while the fragment is started.
     */
    public void setWeatherSuggestionEnabled(boolean enabled) {
        if (weatherSuggestionPreference == null || keyboardSettings == null) {
            return;
        }

        if (!LocationHelper.isLocationServiceEnabled(getContext())) {
            Toast.makeText(getContext(), R.string.weather_suggestion_location_service_toast_content, Toast.LENGTH_SHORT).show();
            if (keyboardSettings.isWeatherSuggestion()) {
                weatherAllowed = false;
                weatherSuggestionPreference.setChecked(false);
            }
            return;
        }

        weatherSuggestionPreference.setChecked(enabled);
        keyboardSettings.setUserWeatherSuggestion(enabled);
        logSettingClick("smart_weather", enabled);
    }

    /**
     * state_before_click is "1" when turning a setting off and "0" when turning it on, the
     * opposite of the new value.
     */
    private void logSettingClick(String settingName, boolean newValue) {
        EventBridge.sendEventFull(getContext(),
                settingName,
                "setting_click",
                "click",
                new Analytics.EventParams().put("state_before_click", newValue ? "0" : "1"));
    }

    /**
     * Builds the guide from a custom layout and stretches its content to full width with zero side
     * margins. The OK, cancel and background clicks are routed to onClick, and the text is filled
     * with the IME name; if filling it throws, the layout's own text is kept.
     */
    private void showSmartReplyGuide() {
        guideDialog = new MaterialDialog.Builder(getContext())
                .customView(R.layout.layout_smart_reply_guide, false)
                .build();
        final View guideView = guideDialog.getCustomView();

        if (guideView != null) {
            LinearLayout container = (LinearLayout) guideView.findViewById(R.id.ll_content);
            FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            clp.leftMargin = 0;
            clp.rightMargin = 0;
            container.setLayoutParams(clp);

            guideView.findViewById(R.id.btn_ok).setOnClickListener(this);
            guideView.findViewById(R.id.cancel).setOnClickListener(this);

            try {
                ((TextView) guideView.findViewById(R.id.tv_content)).setText(
                        getContext().getString(R.string.smart_reply_guide_content3, getContext().getString(R.string.english_ime_name)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clicks on the whole guide view also go to onClick. Only the ids listed there cause
            // any action.
            guideView.setOnClickListener(this);
        }

        guideDialog.show();

    }

    /**
     * OK in the smart reply guide opens the system accessibility settings; if starting that
     * activity throws, smart reply is turned on instead. OK in the weather guide requests coarse
     * and fine location permission on the host activity with request code 2, so the result is
     * delivered to the activity. Each case first checks that a guide dialog exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (guideDialog == null) {
                    return;
                }
                guideDialog.dismiss();
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    keyboardSettings.setSmartReply(true);
                }
                break;

            case R.id.cancel:
            case R.id.root:
                if (guideDialog == null) {
                    return;
                }
                guideDialog.dismiss();
                break;
            case R.id.btn_ok_weather_suggestion:
                if (guideDialog == null) {
                    return;
                }
                guideDialog.dismiss();
                String[] perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                ActivityCompat.requestPermissions(getActivity(), perms, 2);

                break;
            default:
                break;
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void showWeatherSuggestionGuide() {
        guideDialog = new MaterialDialog.Builder(getContext())
                .customView(R.layout.layout_weather_suggestion_guide, false)
                .build();
        final View guideView = guideDialog.getCustomView();

        if (guideView != null) {
            LinearLayout container = (LinearLayout) guideView.findViewById(R.id.ll_content);
            FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            clp.leftMargin = 0;
            clp.rightMargin = 0;
            container.setLayoutParams(clp);
            guideView.findViewById(R.id.btn_ok_weather_suggestion).setOnClickListener(this);
            guideView.findViewById(R.id.cancel).setOnClickListener(this);

            try {
                ((TextView) guideView.findViewById(R.id.content1)).setText(
                        getContext().getString(R.string.weather_suggestion_guide_content1, getContext().getString(R.string.english_ime_name)));
                ((TextView) guideView.findViewById(R.id.content2)).setText(
                        getContext().getString(R.string.weather_suggestion_guide_content2, getContext().getString(R.string.english_ime_name)));
            } catch (Exception e) {
                ((TextView) guideView.findViewById(R.id.content1)).setText(getContext().getString(R.string.weather_suggestion_guide_content1));
                ((TextView) guideView.findViewById(R.id.content2)).setText(getContext().getString(R.string.weather_suggestion_guide_content2));
            }

            guideView.setOnClickListener(this);
        }

        guideDialog.show();

    }

    /**
     * Adds setting_state as "1" or "0", recording whether the accessibility feature was enabled at
     * the time of the click.
     */
    private void logSmartReplyClick(String settingName, boolean newSettingValue, boolean notifyAccessEnabled) {
        EventBridge.sendEventFull(getContext(),
                settingName,
                "setting",
                "click",
                new Analytics.EventParams().put("state_before_click", newSettingValue ? "0" : "1").put("setting_state", notifyAccessEnabled ? "1" : "0"));
    }

    /**
     * Reports the event under the settings_adv_settings category, with the "on"/"off" text, or the
     * raw value, as its state.
     */
    private void logSettingState(String settingName, String newSettingValue) {
        Analytics.EventParams eventParams = Analytics.newParams();
        eventParams.put("state", newSettingValue);

        EventReporter.report(
                AppContextHolder.getContext(),
                "settings_adv_settings",
                settingName,
                "item",
                eventParams
        );
    }

    /**
     * Unlike the vibration duration, reset writes the resource default explicitly instead of
     * removing the key, and both save and reset push the value into SettingsService at once. The
     * current value is read from SettingsService, not from the preferences.
     */
    private void bindLongpressTimeoutSeekBar(final android.content.SharedPreferences sp, final Resources res) {
        final SeekBarPreference pref = (SeekBarPreference) findPreference("pref_key_longpress_timeout");
        if (pref == null) {
            return;
        }

        pref.setValueProxy(new SeekBarPreference.ValueProxy() {
            @Override
            public void saveValue(int value, final String key) {
                sp.edit().putInt(key, value).apply();
                ((SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS)).setLongpressTimeout(value);
            }

            @Override
            public void resetValue(final String key) {
                // Takes the default from the integer resource, so the stored value and
                // SettingsService both end up holding that number.
                int defaultValue = getDefaultValue(key);
                sp.edit().putInt(key, defaultValue).apply();
                ((SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS)).setLongpressTimeout(defaultValue);
            }

            @Override
            public int getValue(final String key) {
                return ((SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS)).getLongpressTimeout();
            }

            @Override
            public int getDefaultValue(final String key) {
                return res.getInteger(R.integer.config_default_longpress_key_timeout);
            }

            @Override
            public void previewValue(int value) {
                //nothing
            }

            @Override
            public String formatValue(int value) {
                // Every value, including negatives, is formatted with the milliseconds unit;
                // unlike the vibration slider there is no system default label.
                return res.getString(R.string.abbreviation_unit_milliseconds, String.valueOf(value));
            }
        });
    }

    /**
     * With the mechanical switch on, the sound, vibrate and duration rows leave the group and the
     * mechanical sound row joins it; otherwise the reverse happens. Because the row objects stay
     * in fields, re-adding restores them, and calling this from both onCreatePreferences and
     * onResume keeps the rows following the switch.
     */
    private void updateVibrationSoundVisibility() {
        if (generalSettingsGroup == null) return;

        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            if (soundPreference != null) {
                generalSettingsGroup.removePreference(soundPreference);
            }
            if (vibratePreference != null) {
                generalSettingsGroup.removePreference(vibratePreference);
            }
            if (vibrationDurationPreference != null) {
                generalSettingsGroup.removePreference(vibrationDurationPreference);
            }
            if (soundMechanicalPreference != null) {
                generalSettingsGroup.addPreference(soundMechanicalPreference);
            }
        } else {
            if (soundMechanicalPreference != null) {
                generalSettingsGroup.removePreference(soundMechanicalPreference);
            }
            if (vibratePreference != null) {
                generalSettingsGroup.addPreference(vibratePreference);
            }
            if (vibrationDurationPreference != null) {
                generalSettingsGroup.addPreference(vibrationDurationPreference);
            }
            if (soundPreference != null) {
                generalSettingsGroup.addPreference(soundPreference);
            }
        }
    }
}
