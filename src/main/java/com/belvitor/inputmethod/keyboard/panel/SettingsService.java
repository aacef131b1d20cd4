/*
 * Reads and writes keyboard preferences and keeps most boolean settings in int caches, where -1
 * means not yet read. It also computes keyboard, key and margin sizes from display metrics and
 * stored values. init must run first: it binds the application context and default preferences,
 * picks the starting emoji style, sets up fonts, and seeds the portrait and landscape height keys.
 * Instance getters fill their cache from a preference or a resource default on first read, and
 * setters write both the cache and the preference. resetCache returns most caches to their unread
 * markers so the next read goes back to storage. Static helpers work through the application
 * context, many with keys extended by an orientation, floating-style or mechanical-sound suffix.
 */
package com.belvitor.inputmethod.keyboard.panel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.InputSender;
import com.android.inputmethod.latin.SettingsSnapshot;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.UpdateUtils;
import com.android.inputmethod.latin.utils.CodePoints;
import com.android.inputmethod.latin.utils.ListUtils;
import com.android.inputmethod.latin.utils.SubtypeUtils;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingState;
import com.belvitor.floating.FloatingManager;
import com.belvitor.floating.FloatingPositionStore;
import com.belvitor.floating.FloatingLayoutUtils;
import com.belvitor.floating.SystemBarHelper;
import com.belvitor.layout.ScreenLayoutHelper;
import com.belvitor.inputmethod.keyboard.internal.PunctuationParser;
import com.belvitor.inputmethod.keyboard.split.SplitKeyboardHelper;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.manager.MechanicalKeyboardManager;
import com.belvitor.modularization.CoolFont;
import com.belvitor.modularization.Font;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.LocationHelper;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.PrefUtils;
import com.belvitor.util.PrefsUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.BitmapUtils;
import com.belvitor.util.DensityUtils;
import com.xinmei.cpufeatures.CpuFeatures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class SettingsService implements KeyboardComponent {
    private Context mContext;
    private SharedPreferences mPrefs;
    /**
     * Context created for the chosen emoji style package. It is null when creation failed, and
     * getPackageContext then falls back to mContext.
     */
    private Context mPackageContext;

    @Override
    public void init() {
        Logger.log("SettingService init");
        // Every instance getter reads mContext or mPrefs, so this must run before any of them;
        // both come from the application-wide holder rather than from a caller.
        mContext = AppContextHolder.getContext();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The feature flag only sets the starting fallback style; getEmojiStyle may still switch
        // the fallback to System when a network connection is up.
        if (FeatureFlags.IS_SYSTEM_STYLE) {
            mDefaultEmojiStyle = "System";
        } else {
            mDefaultEmojiStyle = "Default";
        }
        initFonts(mContext);
        // Seeds the portrait and landscape height preferences only when they are absent, so sizes
        // the user already stored survive a restart.
        initKeyboardHeights(mContext);
    }

    @Override
    public void reloadSettings() {
        // Each call here fills its cache as a side effect and the return values are discarded, so
        // the next reads hit memory. fillEmojiRecent also pads the stored recent-emoji list with
        // defaults and writes it back.
        getMessage();
        getEmojiStyle();
        isLegacyMode();
        fillEmojiRecent(mContext);
        getSuggestedPunctuations();
        getSentenceSeparator();
        isAutoCap();
        hasSpaces();
        getDoubleSpaceTimeout();
        isVibrateOn();
        isSoundOn();
    }

    public void resetCache() {
        // Returns caches to their unread markers (-1 or null), so each getter rereads preferences
        // or resources on its next call and getCurrentSettings rebuilds its snapshot. The toolbar
        // caches, the parsed symbol arrays, the word separators and the punctuation suggestions
        // are not touched here and keep their values.
        mSplitLandscape = -1;
        mEmojiBlackAndWhite = -1;
        mEmojiStyleSetting = null;
        mMessage = null;
        mCurrentSettings = null;
        mSentenceSeparator = -1;
        mAutoCap = -1;
        mLanguageHasSpaces = -1;
        mDoubleSpaceTimeout = -1;
        mVibrateOn = -1;
        mSoundOn = -1;
        mVoiceInputState = -1;
        mPopupOn = -1;
        mKeypressVolume = -1;
        mAutoCorrectionThreshold = -1;
        mBlockOffensive = -1;
        mNextWordPrediction = -1;
        mSuggestionVisibility = -1;
        mAutoCorrection = -1;
        mDoubleSpacePeriod = -1;
        mGestureInput = -1;
        mGesturePreviewTrail = -1;
        mGestureSpaceAware = -1;
        mLongpressTimeout = -1;
        mVibrationDuration = -1;
        mSlidingKeyPreview = -1;
        mRecommendations = -1;
        mFloatPortrait = -1;
        mFloatLandscape = -1;
        mEmojiPrediction = -1;
        mGdprAccepted = -1;
        mAnimojiActivated = -1;
    }

    public boolean isKeyboardShown() {
        return mIsShown;
    }

    public void setKeyboardShown(boolean isShown) {
        // A request to show is only recorded when the input root view exists; without it the
        // previous flag stays as it was. Hiding is always recorded.
        if (isShown && KeyboardUiHelper.getInputRootView() == null) {
            return;
        }
        mIsShown = isShown;
    }

    public boolean isTyping() {
        return mIsTyping;
    }

    public void setTyping(boolean isTyping) {
        this.mIsTyping = isTyping;
    }

    /**
     * @return whether the given code point is a symbol that should be preceded by a space
     */
    public boolean isSymbolPrecededBySpace(final int code) {
        // Parsed once from the resource string into code points and then sorted, because
        // binarySearch needs ascending order; without the sort a present symbol could be reported
        // as missing.
        if (mSymbolsPrecededBySpace == null) {
            mSymbolsPrecededBySpace = CodePoints.toCodePoints(mContext.getResources().getString(R.string.symbols_preceded_by_space));
            Arrays.sort(mSymbolsPrecededBySpace);
        }
        return (Arrays.binarySearch(mSymbolsPrecededBySpace, code) >= 0);
    }


    /**
     * @return whether the given code point is a symbol that should be followed by a space
     */
    public boolean isSymbolFollowedBySpace(final int code) {
        if (mSymbolsFollowedBySpace == null) {
            // Same lazy parse-and-sort as the preceded-by-space set, kept in its own array.
            mSymbolsFollowedBySpace = CodePoints.toCodePoints(
                    mContext.getResources().getString(R.string.symbols_followed_by_space));
            Arrays.sort(mSymbolsFollowedBySpace);
        }
        return (Arrays.binarySearch(mSymbolsFollowedBySpace, code) >= 0);
    }

    public boolean isWordConnector(final int code) {
        if (mWordConnectors == null) {
            // Same lazy parse-and-sort again, here for symbols that may join letters inside a
            // word.
            mWordConnectors = CodePoints.toCodePoints(
                    mContext.getResources().getString(R.string.symbols_word_connectors));
            Arrays.sort(mWordConnectors);
        }
        return (Arrays.binarySearch(mWordConnectors, code) >= 0);
    }

    public boolean isLetterOrConnector(final int code) {
        // A code point belongs to a word if it is any Unicode letter or one of the connector
        // symbols above.
        return Character.isLetter(code) || isWordConnector(code);
    }

    public Suggestion getSuggestedPunctuations() {
        if (mSuggestedPunctuations == null) {
            // Built once from the split resource string and kept for the life of the object;
            // resetCache does not clear it, so a locale change needs a new instance to reload it.
            mSuggestedPunctuations = createSuggestedPunctuations(PunctuationParser.splitPunctuations(
                    mContext.getResources().getString(R.string.suggested_punctuations)));
        }
        return mSuggestedPunctuations;
    }

    /**
     * Whether to use two spaces to insert a period followed by a space instead
     * of one space.
     *
     * @return whether to use two spaces to insert a period followed by a space
     * instead of one space
     */
    public boolean isDoubleSpacePeriod() {
        if (mDoubleSpacePeriod == -1) {
            // The stored boolean defaults to true when the user never set it, and is cached as 1
            // or 0.
            mDoubleSpacePeriod = mPrefs.getBoolean(
                    "pref_key_use_double_space_period", true) ? 1 : 0;
        }
        return mDoubleSpacePeriod > 0;
    }

    public void setDoubleSpacePeriod(boolean enabled) {
        // The cache is written first so reads later in the same pass see the new value, even
        // though apply() stores the preference asynchronously.
        mDoubleSpacePeriod = enabled ? 1 : 0;
        mPrefs.edit().putBoolean("pref_key_use_double_space_period", enabled).apply();
    }

    /**
     * @return whether the given code point is a word separator
     */
    public boolean isWordSeparator(final int code) {
        // With the platform flag set and space-aware input active, no character counts as a
        // separator, so the separator string is never consulted.
        if (FeatureFlags.IS_GINGERBREAD_OR_LATER && InputTypeUtils.isSpaceAwareInput()) {
            return false;
        }
        // Shares the lazily loaded string with getWordSeparators; whichever runs first loads it.
        if (mWordSeparators == null) {
            mWordSeparators = mContext.getResources().getString(R.string.symbols_word_separators);
        }
        // The code is narrowed to a char and looked up as a one-character substring of the
        // separator string.
        return mWordSeparators.contains(String.valueOf((char) code));
    }

    /**
     * @return the code point used as the sentence separator
     */
    public int getSentenceSeparator() {
        if (mSentenceSeparator == -1) {
            // The code point comes from an integer resource; -1 is only the unread marker.
            mSentenceSeparator = mContext.getResources().getInteger(R.integer.sentence_separator);
        }
        return mSentenceSeparator;
    }

    /**
     * @return the string of characters that count as word separators
     */
    public String getWordSeparators() {
        if (mWordSeparators == null) {
            mWordSeparators = mContext.getResources().getString(R.string.symbols_word_separators);
        }
        return mWordSeparators;
    }

    /**
     * @return the flags for reading text from the editor: 0, plain text without styles, since the
     * text is scanned by code point against the word separators
     */
    public int getTextFlags() {
        return 0;
    }

    public boolean isAutoCap() {
        if (mAutoCap == -1) {
            // Auto-caps defaults to on when nothing is stored.
            mAutoCap = mPrefs.getBoolean("auto_cap", true) ? 1 : 0;
        }
        return mAutoCap > 0;
    }

    /**
     * Saves the state of auto-caps.
     */
    public void setAutoCap(boolean autoCap) {
        mAutoCap = autoCap ? 1 : 0;
        mPrefs.edit().putBoolean("auto_cap", autoCap).apply();
    }

    public boolean isBlockOffensive() {
        if (mBlockOffensive == -1) {
            // When the preference is unset, a resource boolean supplies the default.
            mBlockOffensive = mPrefs.getBoolean(
                    "pref_key_block_potentially_offensive", mContext.getResources().getBoolean(R.bool.config_block_potentially_offensive)) ? 1 : 0;
        }
        return mBlockOffensive > 0;
    }

    public boolean isQwertyLayout(int mode) {
        // isLegacyMode returns false, so this returns false for every mode.
        return isLegacyMode() && mode == R.xml.kbd_qwerty;
    }

    /**
     * @return whether to enable next word prediction
     */
    public boolean isNextWordPrediction() {
        if (mNextWordPrediction == -1) {
            // Default comes from a resource boolean; the cached 1 or 0 persists until resetCache
            // or the setter below.
            mNextWordPrediction = mPrefs.getBoolean(
                    "next_word_prediction",
                    mContext.getResources().getBoolean(R.bool.config_default_next_word_prediction)) ? 1 : 0;
        }
        return mNextWordPrediction > 0;
    }


    public void setNextWordPrediction(boolean isAllowed) {
        mNextWordPrediction = isAllowed ? 1 : 0;
        mPrefs.edit().putBoolean("next_word_prediction", isAllowed).apply();
    }

    public boolean shouldShowSuggestions(int config) {
        // This cache holds the matched resource id rather than 1 or 0. The stored string is
        // compared with each of the three value strings in order and the matching id is cached. If
        // nothing matches, the cache stays -1, the result is false, and the next call reads the
        // preference again.
        int visibility = mSuggestionVisibility;
        if (visibility == -1) {
            final Resources res = mContext.getResources();
            final String prefShowSuggestions = mPrefs.getString(
                    "show_suggestions_setting",
                    res.getString(R.string.prefs_suggestion_visibility_default_value));
            for (final int value : suggestionVisibilityValues) {
                if (prefShowSuggestions.equals(res.getString(value))) {
                    mSuggestionVisibility = value;
                    visibility = value;
                    break;
                }
            }
        }
        // The show value gives true in any orientation; the show-only-portrait value gives true in
        // portrait or while the floating keyboard is shown, e.g. landscape with a floating
        // keyboard is true. Hide and unmatched values give false.
        return visibility == R.string.prefs_suggestion_visibility_show_value
                || ((visibility == R.string.prefs_suggestion_visibility_show_only_portrait_value)
                        && (config == Configuration.ORIENTATION_PORTRAIT || FloatingManager.getInstance().isFloatingShown()));
    }

    public boolean isAutoCorrectionEnabled() {
        if (mAutoCorrection == -1) {
            // The threshold mode is stored per locale, under the locale string plus a suffix, and
            // defaults to the modest mode index.
            final Locale locale = ImeSwitcher.getInstance().getCurrentLocale();
            final String mode = getAutoCorrectionThresholdPref(mPrefs,
                    mContext.getResources().getString(R.string.auto_correction_threshold_mode_index_modest), locale.toString());
            // Enabled unless the stored mode equals the off index or the current editor snapshot
            // sets noAutoCorrect. Both are read only on the first call, so a new editor is
            // reflected after resetCache or resetAutoCorrection.
            mAutoCorrection = (!mode.equals(mContext.getResources().getString(
                    R.string.auto_correction_threshold_mode_index_off)) && !getCurrentSettings().noAutoCorrect) ? 1 : 0;
        }
        return mAutoCorrection > 0;
    }

    public void resetAutoCorrection(boolean isAllowed) {
        // Clears both auto-correction caches so the next reads recompute the mode and the
        // threshold from the current locale.
        mAutoCorrection = -1;
        mAutoCorrectionThreshold = -1;
    }

    public boolean isGestureInput() {
        if (mGestureInput == -1) {
            // Gestures need both the build resource switch and the user preference, which defaults
            // to true.
            mGestureInput = (isGestureInputEnabled(mContext.getResources())
                    && mPrefs.getBoolean(PREF_GESTURE_INPUT, true)) ? 1 : 0;
        }
        return mGestureInput > 0;
    }


    public void setGestureInput(boolean enabled) {
        mGestureInput = enabled ? 1 : 0;
        mPrefs.edit().putBoolean(PREF_GESTURE_INPUT, enabled).apply();
    }

    public boolean isGesturePreviewTrail() {
        if (mGesturePreviewTrail == -1) {
            mGesturePreviewTrail = mPrefs
                    .getBoolean(PREF_GESTURE_PREVIEW_TRAIL, true) ? 1 : 0;
        }
        return mGesturePreviewTrail > 0;
    }

    public void setGesturePreviewTrail(boolean enabled) {
        mGesturePreviewTrail = enabled ? 1 : 0;
        mPrefs.edit().putBoolean(PREF_GESTURE_PREVIEW_TRAIL, enabled).apply();
    }

    public boolean isSlidingKeyInputPreview() {
        if (mSlidingKeyPreview == -1) {
            mSlidingKeyPreview = mPrefs
                    .getBoolean("pref_sliding_key_input_preview", true) ? 1 : 0;
        }
        return mSlidingKeyPreview > 0;
    }

    public void setSlidingKeyInputPreview(boolean enabled) {
        mSlidingKeyPreview = enabled ? 1 : 0;
        mPrefs.edit().putBoolean("pref_sliding_key_input_preview", enabled).apply();
    }

    public void setRecommendations(boolean enabled) {
        mRecommendations = enabled ? 1 : 0;
        mPrefs.edit().putBoolean("pref_recommendations", enabled).apply();
    }


    public boolean isGestureSpaceAware() {
        if (mGestureSpaceAware == -1) {
            // Read through PrefUtils rather than mPrefs, with the default taken from a resource
            // boolean.
            mGestureSpaceAware = (PrefUtils.getPref(mContext,
                    PREF_GESTURE_SPACE_AWARE,
                    mContext.getResources().getBoolean(
                            R.bool.config_default_phrase_gesture_enabled)) ? 1 : 0);
        }
        return mGestureSpaceAware > 0;
    }

    /**
     * @return whether the current language separates words with spaces.
     */
    public boolean hasSpaces() {
        // The three listed locales are reported as having no spaces before the cache is consulted,
        // so this override wins over both the cache and the resource value.
        if (KeyboardUiHelper.isCurrentLocaleExactlyIn("th", "lo_LA", "km_KH")) {
            return false;
        }
        if (mLanguageHasSpaces == -1) {
            mLanguageHasSpaces = mContext.getResources().getBoolean(R.bool.current_language_has_spaces) ? 1 : 0;
        }
        return mLanguageHasSpaces > 0;
    }

    /**
     * @return the timeout within which a double space turns into a period.
     */
    public long getDoubleSpaceTimeout() {
        if (mDoubleSpaceTimeout == -1) {
            // Loaded from an integer resource and cached in a long; -1 marks it unread.
            mDoubleSpaceTimeout = mContext.getResources().getInteger(R.integer.config_double_space_period_timeout);
        }
        return mDoubleSpaceTimeout;
    }

    public boolean isVibrateOn() {
        // The mechanical-keyboard switch chooses which stored key is read, by adding the
        // mechanical suffix.
        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            return isVibrateOnSuffix(SUFFIX_MECHANICAL);
        }
        return isVibrateOnSuffix("");
    }

    public boolean isVibrateOnSuffix(String suffix) {
        // With the flag set and TalkBack on, vibration is reported off before the cache is
        // touched, so the cached value is neither read nor changed.
        if (FeatureFlags.SUPPRESS_FEEDBACK_WITH_TALKBACK && AccessibilityAnnouncer.isTalkBackOn()) {
            return false;
        }
        if (mVibrateOn == -1) {
            // One cache serves both suffixes: once filled, later calls return it whatever suffix
            // is passed, until resetCache or a setter changes it. The stored preference only
            // counts if InputSender reports a connection at the moment of this first read.
            mVibrateOn = (InputSender.getInstance().isConnected() && mPrefs.getBoolean("vibrate_on" + suffix, mContext.getResources().getBoolean(R.bool.config_default_vibration_enabled))) ? 1 : 0;
        }
        return mVibrateOn > 0;
    }

    public void setVibrateOn(boolean enabled) {
        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            setVibrateOnSuffix(enabled, SUFFIX_MECHANICAL);
        } else {
            setVibrateOnSuffix(enabled, "");
        }
    }

    public void setVibrateOnSuffix(boolean enabled, String suffix) {
        mVibrateOn = enabled ? 1 : 0;
        mPrefs.edit().putBoolean("vibrate_on" + suffix, enabled).apply();
    }

    public boolean isUserPrivacyAccepted() {
        // Not cached: each call reads the stored flag, which defaults to false.
        return mPrefs.getBoolean("user_privacy", false);
    }

    public void setUserPrivacy(boolean enabled) {
        mPrefs.edit().putBoolean("user_privacy", enabled).apply();
    }

    public boolean isSoundOn() {
        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            return isSoundOnSuffix(SUFFIX_MECHANICAL);
        }
        return isSoundOnSuffix("");
    }

    public boolean isSoundOnSuffix(String suffix) {
        if (FeatureFlags.SUPPRESS_FEEDBACK_WITH_TALKBACK && AccessibilityAnnouncer.isTalkBackOn()) {
            return false;
        }
        if (mSoundOn == -1) {
            // The default depends on the key: the plain key uses the sound-enabled resource, any
            // non-empty suffix uses the mechanical one. As with vibration, one cache serves both
            // suffixes.
            mSoundOn = mPrefs.getBoolean("sound_on" + suffix, TextUtils.isEmpty(suffix) ?
                    mContext.getResources().getBoolean(R.bool.config_default_sound_enabled)
                    : mContext.getResources().getBoolean(R.bool.config_default_sound_mechanical_enabled)) ? 1 : 0;
        }
        return mSoundOn > 0;
    }

    public void setSoundOn(boolean enabled) {
        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            setSoundOnSuffix(enabled, SUFFIX_MECHANICAL);
        } else {
            setSoundOnSuffix(enabled, "");
        }
    }

    public void setSoundOnSuffix(boolean enabled, String suffix) {
        mSoundOn = enabled ? 1 : 0;
        mPrefs.edit().putBoolean("sound_on" + suffix, enabled).apply();
        // Also makes sure that turning sound on doesn't leave the key sound named Sound Off, and
        // refreshes the sender either way.
        setSoundOnAndUpdate(enabled);
    }

    /**
     * Requires suggestions to be on, the voice input key to be enabled and a
     * non-password field.
     */
    public boolean isAutoSpaceAllowed(EditorInfo editorInfo) {
        // The voice state uses the same tri-state cache; on its first read isVoiceInputEnabled may
        // also rewrite two preferences.
        boolean isVoiceInputEnabled = mVoiceInputState > 0;
        if (mVoiceInputState == -1) {
            isVoiceInputEnabled = isVoiceInputEnabled(mPrefs, mContext.getResources());
            mVoiceInputState = isVoiceInputEnabled ? 1 : 0;
        }
        boolean isSuggestionOn = ImeSwitcher.getInstance().isSuggestionOn();
        // A null editor gives input type 0, which is then checked against the password types.
        int inputType = editorInfo != null ? editorInfo.inputType : 0;
        return isSuggestionOn && isVoiceInputEnabled && !InputTypeUtils.isPasswordType(inputType);
    }

    public static boolean isSplitFlagSet() {
        return sFlag;
    }

    public static void initSplitFlag() {
        // Static flag shared by every instance; it is set only here and read only by
        // isSplitFlagSet.
        sFlag = SplitKeyboardHelper.getSplitFlag();
    }

    public boolean isPopupOn() {
        if (mPopupOn == -1) {
            // Goes through isKeyPreviewPopupOn, so when the option is hidden the resource default
            // is cached whatever is stored.
            mPopupOn = isKeyPreviewPopupOn(mPrefs, mContext.getResources()) ? 1 : 0;
        }
        return mPopupOn > 0;
    }

    public void setPopupOn(boolean enabled) {
        mPopupOn = enabled ? 1 : 0;
        mPrefs.edit().putBoolean(PREF_POPUP_ON, enabled).apply();
    }

    public float getKeypressVolume() {
        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            return getKeypressVolumeSuffix(SUFFIX_MECHANICAL);
        }
        return getKeypressVolumeSuffix("");
    }

    public float getKeypressVolumeSuffix(String suffix) {
        // Any negative value means unread, -1 being the initial one. One cache serves both
        // suffixes, as with vibration and sound.
        if (mKeypressVolume < 0) {
            float value = PrefUtils.getPref(mContext, "pref_keypress_sound_volume" + suffix, -1.0f);
            // The negated comparison also rejects NaN, not only negatives: a missing key returns
            // the -1.0 default and falls through to the resource default here.
            if (!(value >= 0.0f)) {
                value = getKeypressVolumeDefault(mContext.getResources());
            }
            mKeypressVolume = value;
        }
        return mKeypressVolume;
    }


    public void setKeypressVolume(float volume) {
        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            saveKeypressVolume(volume, SUFFIX_MECHANICAL);
        } else {
            saveKeypressVolume(volume, "");
        }
    }

    public void saveKeypressVolume(float volume, String suffix) {
        // No range check: a negative volume is stored and cached, and the next get treats it as
        // unread and uses the resource default.
        PrefUtils.putPref(mContext, "pref_keypress_sound_volume" + suffix, volume);
        mKeypressVolume = volume;
    }

    public boolean isUseContactsDict() {
        return mPrefs.getBoolean("pref_key_use_contacts_dict", false);
    }

    /**
     * @return The auto correction threshold.
     */
    public float getAutoCorrectionThreshold() {
        if (mAutoCorrectionThreshold == -1) {
            final Locale locale = ImeSwitcher.getInstance().getCurrentLocale();
            // Same locale-keyed mode lookup as isAutoCorrectionEnabled; the mode index string is
            // then mapped to a number by parseAutoCorrectionThreshold.
            final String autoCorrectionThresholdMode = getAutoCorrectionThresholdPref(mPrefs,
                    mContext.getString(R.string.auto_correction_threshold_mode_index_modest), locale.toString());
            mAutoCorrectionThreshold = parseAutoCorrectionThreshold(mContext.getResources(), autoCorrectionThresholdMode);
        }
        return mAutoCorrectionThreshold;
    }


    public int getVibrationDuration() {
        if (mVibrationDuration == -1) {
            // A negative or missing stored duration is replaced by the resource default inside
            // getVibrationDurationPref.
            int vibrationDuration = getVibrationDurationPref(mPrefs, mContext.getResources());
            mVibrationDuration = vibrationDuration;
        }
        return mVibrationDuration;
    }

    public String getMessage() {
        if (mMessage == null) {
            // Null is the unread marker, so if PrefUtils returns null the preference is read again
            // on every call.
            mMessage = PrefUtils.getPrefString(mContext, PREF_MSG);
        }
        return mMessage;
    }

    public void setMessage(String message) {
        // Only the cache changes and nothing is written, so resetCache followed by getMessage
        // brings back the stored text.
        mMessage = message;
    }

    public boolean isSmartReply() {
        return PrefUtils.getPref(mContext, PREF_SMART_REPLY, true);
    }

    public void setSmartReply(boolean enabled) {
        PrefUtils.putPref(mContext, PREF_SMART_REPLY, enabled);
    }

    public boolean isEmojiBlackAndWhite() {
        if (mEmojiBlackAndWhite == -1) {
            // A stored true is used as is. When the flag is false or absent, the bitmap check runs
            // and its result is stored, so a device judged to have colour is checked again after
            // each resetCache.
            if (!PrefUtils.getBoolPref(mContext, PREF_EMOJI_BLACK_WHITE)) {
                mEmojiBlackAndWhite = BitmapUtils.isBlackAndWhite(mContext) ? 1 : 0;
                PrefUtils.putPref(mContext, PREF_EMOJI_BLACK_WHITE, mEmojiBlackAndWhite > 0);
            } else {
                mEmojiBlackAndWhite = PrefUtils.getBoolPref(mContext, PREF_EMOJI_BLACK_WHITE) ? 1 : 0;
            }
        }
        return mEmojiBlackAndWhite > 0;
    }

    public String getEmojiStyle() {
        if (mEmojiStyleSetting == null) {
            // Any Wi-Fi, mobile or Ethernet connection switches the fallback to System for this
            // and later reads.
            if (NetworkUtils.isWifiConnected() || NetworkUtils.isMobileConnected() || NetworkUtils.isEthernetConnected()) {
                mDefaultEmojiStyle = "System";
            }
            // Tablets and foldables with no stored choice get System, which setEmojiStyle also
            // persists, so this branch runs only until a value is stored.
            if ((NetworkUtils.isTabletDevice() || NetworkUtils.isFoldDevice())
                    && !PrefUtils.hasPref(mContext, PREF_LIST_EMOJI_STYLE)) {
                setEmojiStyle("System");
                return "System";
            }
            // Otherwise the stored choice, or the fallback, is passed through setEmojiStyle so the
            // cache, the stored value and the package context are all rebuilt together.
            String pkg = PrefUtils.getPref(mContext, PREF_LIST_EMOJI_STYLE, mDefaultEmojiStyle);
            setEmojiStyle(pkg);
            return pkg;
        }
        return mEmojiStyleSetting;
    }

    public void setEmojiStyle(String packageName) {
        mEmojiStyleSetting = packageName;
        // Cleared before the lookup so a failed lookup leaves null rather than the previous
        // style's context.
        mPackageContext = null;
        PrefUtils.putPref(mContext, PREF_LIST_EMOJI_STYLE, packageName);
        try {
            // A name that doesn't resolve to an installed package throws; the exception is
            // swallowed and getPackageContext then returns the application context.
            mPackageContext = mContext.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
        }
    }

    public boolean shouldAutoCorrect() {
        // All three must hold: the editor snapshot allows correction, the user's mode is not off,
        // and suggestions are visible in the orientation RuntimeState reports.
        return getCurrentSettings().autoCorrectEnabled &&
                (isAutoCorrectionEnabled() && shouldShowSuggestions(RuntimeState.getInstance().getOrientation()));
    }

    public boolean shouldShowHint() {
        return getCurrentSettings().spaceRequired;
    }

    public SettingsSnapshot getCurrentSettings() {
        // Built lazily from the current editor and the fullscreen state, so it describes the
        // editor present at the first call; it is rebuilt only after resetCache sets it back to
        // null.
        return mCurrentSettings == null
                ? (mCurrentSettings = new SettingsSnapshot(SearchTextBridge.getInstance().getCurrentEditorInfo(), LatinIME.getInstance().isFullscreenMode()))
                : mCurrentSettings;
    }

    public boolean canAutoCorrect(EditorInfo editorInfo) {
        return getCurrentSettings().canAutoCorrect(editorInfo);
    }

    public boolean isGestureInputEnabled() {
        return getCurrentSettings().gestureEnabled;
    }

    public Context getPackageContext() {
        // Falls back to the application context whenever no package context was created.
        return mPackageContext == null ? mContext : mPackageContext;
    }

    public boolean isEmojiPrediction() {
        if (mEmojiPrediction == -1) {
            mEmojiPrediction = mPrefs.getBoolean("pref_key_emoji_prediction", true) ? 1 : 0;
        }
        return mEmojiPrediction > 0;
    }

    public void setEmojiPrediction(boolean enabled) {
        mEmojiPrediction = enabled ? 1 : 0;
        mPrefs.edit().putBoolean("pref_key_emoji_prediction", enabled).apply();
    }

    public void setGdprAccepted(boolean enabled) {
        mGdprAccepted = enabled ? 1 : 0;
        mPrefs.edit().putBoolean("pref_accept_gdpr_settings", enabled).apply();
    }

    public void setLandSeparate(boolean separate) {
        mSplitLandscape = separate ? 1 : 0;
        // Stored through PrefUtils under its own literal key, and cached with the same 1 or 0
        // encoding.
        PrefUtils.putPref(mContext, "PREF_KEYBORD_LAND_SEPARATE", separate);
    }

    public boolean isFloatKeyboard(boolean isPort) {
        // Portrait and landscape each have their own cache and preference key; both default to
        // off.
        if (isPort) {
            if (mFloatPortrait == -1) {
                mFloatPortrait = PrefUtils.getPref(mContext, PREF_FLOAT_KEYBOARD_PORT, false) ? 1 : 0;
            }
            return mFloatPortrait > 0;
        }
        if (mFloatLandscape == -1) {
            mFloatLandscape = PrefUtils.getPref(mContext, PREF_FLOAT_KEYBOARD_LAND, false) ? 1 : 0;
        }
        return mFloatLandscape > 0;
    }

    public void setFloatKeyboard(boolean value, boolean isPort) {
        if (isPort) {
            mFloatPortrait = value ? 1 : 0;
            PrefUtils.putPref(mContext, PREF_FLOAT_KEYBOARD_PORT, value);
        } else {
            mFloatLandscape = value ? 1 : 0;
            PrefUtils.putPref(mContext, PREF_FLOAT_KEYBOARD_LAND, value);
        }
    }


    public boolean isLegacyMode() {
        return false;
    }

    private static boolean isVoiceInputEnabled(final SharedPreferences prefs, Resources res) {
        // When the stored voice mode is anything other than the main mode, it is reset to main and
        // the voice key preference is forced off; a null mode counts as main. So reading a
        // non-main mode once disables voice input until the key is turned back on. The result is
        // the voice key flag, default true.
        final String voiceModeMain = res.getString(R.string.voice_mode_main);
        final String voiceMode = PrefUtils.getPref(AppContextHolder.getContext(), "voice_mode", voiceModeMain);
        boolean isMainMode = voiceMode == null || voiceMode.equals(voiceModeMain);
        if (!isMainMode) {
            PrefUtils.putPref(AppContextHolder.getContext(), "voice_mode", voiceModeMain);
            prefs.edit().putBoolean("pref_voice_input_key", false).apply();
        }
        final boolean showVoiceInputKey =
                prefs.getBoolean("pref_voice_input_key", true);
        return showVoiceInputKey;
    }

    public static String getKeepLayoutName() {
        // Returns null when nothing is stored.
        return PrefUtils.getPref(
                AppContextHolder.getContext(), "pref_keyboard_keep_layout_name", null);
    }

    /////////////////////////////////////////

    public static final String SUFFIX_MECHANICAL = "_mechanical";
    public static final String PREF_GESTURE_INPUT = "gesture_input";
    public static final String PREF_GESTURE_PREVIEW_TRAIL = "pref_gesture_preview_trail";
    public static final String PREF_GESTURE_SPACE_AWARE = "pref_gesture_space_aware";
    public static final String PREF_LIST_EMOJI_STYLE = "list_emoji_style1";
    public static final String PREF_MSG = "msg";
    public static final String PREF_SMART_REPLY = "pref_smart_reply";
    public static final String PREF_EMOJI_BLACK_WHITE = "isEmojiBlackandWhite";

    public static final String PREF_EMOJI_RECENT_KEYS = "emoji_recent_keys";
    public static final String PREF_FLOAT_KEYBOARD_LAND = "pref_float_keyboard_mode_land";

    public static final String PREF_FLOAT_KEYBOARD_PORT = "pref_float_keyboard_mode_port";

    public static final String PREF_FLOAT_KEYBOARD_WIDTH = "pref_float_keyboard_width";
    public static final String PREF_FLOAT_KEYBOARD_HEIGHT = "pref_float_keyboard_height";

    private static final String PREF_APKTHEME_PACKAGE_NAME = "pref_apktheme_package_name";

    /* package */ static final String PREF_PACK_THEME_FILE_PATH =
            "pref_pack_theme_file_path";
    public static final String PREF_POPUP_ON = "popup_on";

    /* package */ static final String PREF_PACK_THEME_PACKAGE_NAME =
            "pref_pack_theme_package_name";

    public static final String PREF_KEY_LONGPRESS_TIMEOUT = "pref_key_longpress_timeout";
    public static final String PREF_AUTO_CORRECTION_THRESHOLD_PREFIX = "_auto_correction_threshold";
    public static final String PREF_DICTIONARY_LOCAL_INFO = "dictionary_local_info";
    public static final String PREF_CUSTOM_INPUT_STYLES = "custom_input_styles";
    public static final String PREF_VIBRATION_DURATION_SETTINGS = "pref_vibration_duration_settings";

    public static final String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout";
    public static final String PREF_KEYBOARD_LAYOUT_NAME = "pref_keyboard_layout_name";

    public static final String PREF_KEYBOARD_KEY_SOUND_NAME = "pref_keyboard_key_sound_name";

    public static final String PREF_WALLPAPER_PATH = "WallpaperPath";

    public static final String PREF_EMOJI_MASK_KEYS = "PREF_EMOJI_MASK_KEYS";

    public static boolean sSettingFlag;
    private static boolean sFlag;
    private String mEmojiStyleSetting;
    private String mDefaultEmojiStyle;
    /**
     * Each int below caches a boolean: -1 unread, 1 true, 0 false. Getters fill it on first read,
     * setters overwrite it, and resetCache returns most of them to -1.
     */
    private int mSplitLandscape = -1;
    private int mEmojiBlackAndWhite = -1;
    private boolean mStateFlag = false;
    private int mSentenceSeparator = -1;
    private int mAutoCap = -1;
    private int mLanguageHasSpaces = -1;
    private long mDoubleSpaceTimeout = -1;
    private int mVibrateOn = -1;
    private int mSoundOn = -1;
    private int mVoiceInputState = -1;
    private int mPopupOn = -1;
    /**
     * The float caches also start at -1; getKeypressVolumeSuffix treats any negative value as
     * unread.
     */
    private float mKeypressVolume = -1;
    private float mAutoCorrectionThreshold = -1;
    private int mBlockOffensive = -1;
    private int mNextWordPrediction = -1;
    private int mSuggestionVisibility = -1;
    private int mAutoCorrection = -1;
    private int mDoubleSpacePeriod = -1;
    private int mGestureInput = -1;
    private int mGesturePreviewTrail = -1;
    private int mGestureSpaceAware = -1;
    private int mLongpressTimeout = -1;
    private int mVibrationDuration = -1;
    private int mSlidingKeyPreview = -1;
    private int mRecommendations = -1;
    private int mFloatPortrait = -1;
    private int mFloatLandscape = -1;
    private int mEmojiPrediction = -1;
    private int mGdprAccepted = -1;
    private int mAnimojiActivated = -1;
    private int mToolbarTheme = -1;
    private int mToolbarRecommend = -1;
    private int mToolbarGif = -1;
    private int mToolbarConvenient = -1;
    private int mToolbarSelector = -1;
    private int mExtraState = -1;
    private String mExtraValue = "";
    /**
     * The punctuation suggestions, separator string and sorted symbol arrays are built lazily from
     * resources and resetCache never clears them.
     */
    private Suggestion mSuggestedPunctuations;
    private String mWordSeparators;
    private int[] mSymbolsPrecededBySpace;
    private int[] mSymbolsFollowedBySpace;
    private int[] mWordConnectors;
    private SettingsSnapshot mCurrentSettings;
    private boolean mIsShown = false;
    private boolean mIsTyping = false;

    /**
     * Numbers appended to the wallpaper key: slot one gives the key WallpaperPath2 and slot two
     * gives WallpaperPath3.
     */
    private static int sWallpaperSlotOne = 2;
    private static int sWallpaperSlotTwo = 3;
    private String mMessage;

    /**
     * Ids of the three accepted visibility strings, in the order shouldShowSuggestions compares
     * them; a matched id is what that method caches.
     */
    private static final int[] suggestionVisibilityValues = new int[] {
        R.string.prefs_suggestion_visibility_show_value,
        R.string.prefs_suggestion_visibility_show_only_portrait_value,
        R.string.prefs_suggestion_visibility_hide_value
    };

    private static Suggestion createSuggestedPunctuations(final String[] puncs) {
        // Each punctuation becomes a hard-coded-dictionary entry labelled by the parser, with
        // score Integer.MAX_VALUE; a null array gives an empty suggestion list.
        final ArrayList<SuggestedWordInfo> punctuations = ListUtils.newList();
        if (puncs != null) {
            for (String punc : puncs) {
                punctuations.add(new SuggestedWordInfo(PunctuationParser.toKeyLabel(punc), "",
                        Integer.MAX_VALUE, 5,
                        BaseDictionary.DICTIONARY_HARDCODED, -1,
                        -1));
            }
        }
        return new Suggestion(punctuations, false,
                false, true, false, false);
    }

    private void initFonts(Context context) {
        // Each font module is set up only when it reports support, so either, both or neither may
        // run.
        if (CoolFont.isSupport()) {
            CoolFont.getInstance().initCoolFontStyle(context, null);
        }
        if (Font.isSupport()) {
            Font.getInstance().initFontType(context);
        }
    }

    private float parseAutoCorrectionThreshold(Resources resources, String mode) {
        // mode is an index string into the threshold array. If the array held floatMaxValue, 0.185
        // and floatNegativeInfinity, mode 1 would give 0.185 and mode 2 negative infinity. An
        // out-of-range index or a floatMaxValue entry keeps Float.MAX_VALUE.
        final String[] thresholdValues = resources.getStringArray(R.array.auto_correction_threshold_values);
        float threshold = Float.MAX_VALUE;
        try {
            final int index = Integer.parseInt(mode);
            if (index >= 0 && index < thresholdValues.length) {
                final String value = thresholdValues[index];
                if (!"floatMaxValue".equals(value)) {
                    threshold = "floatNegativeInfinity".equals(value) ? Float.NEGATIVE_INFINITY : Float.parseFloat(value);
                }
            }
            return threshold;
        } catch (NumberFormatException e) {
            return Float.MAX_VALUE;
        }
    }

    public static void setFloatKeyboardWidth(final int w) {
        // The key depends on the current floating style through getFloatSuffix, so the same call
        // writes different keys in different modes.
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_FLOAT_KEYBOARD_WIDTH + getFloatSuffix(), w);
    }

    public static void setKeyboardWidth(int w, Context context) {
        // Writes under the height key of the current orientation.
        saveKeyboardWidth(w, context, UpdateUtils.isPortrait(context));
    }

    public static void saveKeyboardWidth(int w, Context context, boolean isPort) {
        PrefUtils.putPref(context, getKeyboardHeightPrefKey(isPort), w);
    }

    public static void adjustKeyboardSize(boolean isUp, Context context) {
        // Steps both stored orientation values by 80 together, e.g. portrait 749 and landscape 704
        // become 829 and 784 when isUp, then floating positions are shifted to match. Nothing
        // clamps the result, so repeated downward steps keep subtracting 80.
        int portWidth = getKeyboardHeightFor(context, true);
        int landWidth = getKeyboardHeightFor(context, false);
        if (isUp) {
            portWidth += 80;
            saveKeyboardWidth(portWidth, context, true);
            landWidth += 80;
            saveKeyboardWidth(landWidth, context, false);
            FloatingPositionStore.shiftFloatingPositions();
        } else {
            portWidth -= 80;
            saveKeyboardWidth(portWidth, context, true);
            landWidth -= 80;
            saveKeyboardWidth(landWidth, context, false);
            FloatingPositionStore.unshiftFloatingPositions();
        }
    }

    public static void setFloatKeyboardHeight(int h, Context context) {
        PrefUtils.putPref(context, PREF_FLOAT_KEYBOARD_HEIGHT + getFloatSuffix(), h);
    }

    public static void saveFloatKeyboardHeight(int h, Context context, String suffix) {
        PrefUtils.putPref(context, PREF_FLOAT_KEYBOARD_HEIGHT + suffix, h);
    }

    public static void setMarginPref(Context context, boolean isPort, boolean isLeft, final int margin) {
        // A negative margin is ignored and the stored value is left as it was.
        if (margin < 0) {
            return;
        }
        PrefUtils.putPref(context, getMarginKey(isPort, isLeft), margin);
    }

    private static String getFloatSuffix() {
        // Returns the empty suffix when there is no application context or no floating mode, so
        // callers then use the plain keys.
        Context context = AppContextHolder.getContext();
        if (context != null) {
            // Checks run in order: game style, then pip style, each with a fixed suffix. Otherwise
            // an active floating keyboard picks a game-tool, split or plain floating suffix, each
            // ending in _p or _l by the current orientation.
            if (FloatingManager.getInstance().isGameStyle()) {
                return "_pip";
            } else if (FloatingManager.getInstance().isPipStyle()) {
                return "_game";
            } else if (FloatingManager.getInstance().isFloatingActive()) {
                if (FloatingState.isGameToolActive()) {
                    return UpdateUtils.isPortrait(context) ? "_float_pip_p" : "_float_pip_l";
                } else if (FloatingState.isOppoFloatStyle()) {
                    return UpdateUtils.isPortrait(context) ? "_float_split_p" : "_float_split_l";
                } else {
                    return UpdateUtils.isPortrait(context) ? "_float_p" : "_float_l";
                }
            }
        }
        return "";
    }

    private static String getMarginKey(boolean isPort, boolean isLeft) {
        // Each of the four orientation and side combinations maps to its own base key, with the
        // floating suffix appended, so margins are stored per mode.
        String suffix = getFloatSuffix();
        if (isPort && isLeft) {
            return "pref_margin_left_port" + suffix;
        }
        if (isPort && !isLeft) {
            return "pref_margin_left_land" + suffix;
        }
        if (!isPort && isLeft) {
            return "pref_margin_bottom_port" + suffix;
        }
        return "pref_margin_bottom_land" + suffix;
    }

    public static int getMargin(Context context, boolean isPort, boolean isLeft) {
        String name = getMarginKey(isPort, isLeft);
        // The pip landscape left margin is taken from the system bar helper and saved once; the
        // need-save flag is then cleared so later stored changes are not overwritten.
        if ("pref_margin_left_land_pip".equals(name)) {
            int margin = SystemBarHelper.getPipLeftMargin(context);
            if (PrefUtils.getPref(context, "pref_need_save_pip_left_margin", true)) {
                PrefUtils.putPref(context, "pref_margin_left_land_pip", margin);
                PrefUtils.putPref(context, "pref_need_save_pip_left_margin", false);
            }
        }
        // A missing key falls back to the computed default, and a negative result is clamped to 0.
        int value = PrefUtils.getPref(context, name, getDefaultMargin(context, isPort, isLeft));
        return value < 0 ? 0 : value;
    }

    public static int getDefaultMargin(Context context, boolean isPort, boolean isLeft) {
        // Starts at 0, which is the result for landscape with neither the game keyboard nor the
        // game tool active.
        int value = 0;
        if (isPort) {
            if (FloatingState.isGameKeyboard()) {
                value = SystemBarHelper.getPipLeftMargin(context);
            } else if (FloatingState.isGameToolActive()) {
                value = ScreenLayoutHelper.calcKeyboardMargin(context, true, isLeft);
            } else {
                // Ordinary portrait centres the keyboard horizontally: display width 1080 and
                // resource height 918 give (1080 - 918) / 2 = 81.
                value = (NetworkUtils.getDisplayWidth(context) - KeyboardUiHelper.getKeyboardHeightFromResources()) / 2;
            }
        } else {
            if (FloatingState.isGameKeyboard()) {
                // The landscape game keyboard is centred vertically: the keyboard and toolbar
                // heights are taken from the display height and the rest is halved with integer
                // division.
                value = (NetworkUtils.getDisplayHeight(context) - KeyboardUiHelper.getKeyboardTotalHeight() - FloatingLayoutUtils.getToolbarHeight()) / 2;
            } else if (FloatingState.isGameToolActive()) {
                value = ScreenLayoutHelper.calcKeyboardMargin(context, false, isLeft);
            }
        }
        return value;
    }

    private static void initKeyboardHeights(Context context) {
        // Both orientations use the isKeyboard path; the computed value is written only when that
        // orientation's key is absent.
        int kbd = computeKeyboardWidth(context.getResources(), true, true);
        if (!PrefUtils.hasPref(context, getKeyboardHeightPrefKey(true))) {
            saveKeyboardWidth(kbd, context, true);
        }

        int kbdLand = computeKeyboardWidth(context.getResources(), true, false);
        if (!PrefUtils.hasPref(context, getKeyboardHeightPrefKey(false))) {
            saveKeyboardWidth(kbdLand, context, false);
        }
    }

    public static int getFloatKeyboardHeight(Context context) {
        // Uses the suffix of the current floating style, so each style keeps its own height.
        return getFloatKeyboardHeightForSuffix(context, getFloatSuffix());
    }

    public static int getFloatKeyboardHeightForSuffix(Context context, String suffix) {
        // The default is computed on every call, even when a value is stored; it seeds the key
        // once and also serves as the read fallback.
        final int defaultHeight = getDefaultKeyboardHeight(context);
        if (!PrefUtils.hasPref(context, PREF_FLOAT_KEYBOARD_HEIGHT + suffix)) {
            saveFloatKeyboardHeight(defaultHeight, context, suffix);
        }
        return PrefUtils.getPref(context, PREF_FLOAT_KEYBOARD_HEIGHT + suffix, defaultHeight);
    }

    public static int getDefaultKeyboardHeight(Context context) {
        // Takes 62% of the base width, truncated, and adds 80 when the number row is on: a base of
        // 918 gives 569, or 649 with the row.
        int kbd = (int) (getBaseKeyboardWidth(context.getResources()) * 0.62);
        boolean isFourRow = isNumberKeyOn(AppContextHolder.getContext());
        if (isFourRow) {
            kbd += 80;
        }
        return kbd;
    }

    public static int getKeyboardHeight(Context context) {
        // Floating mode uses the suffix-keyed floating height; otherwise the stored height for the
        // current orientation.
        if (FloatingManager.getInstance().isFloatingShown()) {
            return getFloatKeyboardHeight(context);
        } else {
            return getCurrentKeyboardHeight(context);
        }
    }

    public static int getCurrentKeyboardHeight(Context context) {
        return getKeyboardHeightFor(context, UpdateUtils.isPortrait(context));
    }

    public static int getKeyboardHeightFor(Context context, boolean isPortrait) {
        // Seeds the orientation's key with the computed value when it is missing, then reads it;
        // the literal keys match getKeyboardHeightPrefKey.
        int kbd = computeKeyboardWidth(context.getResources(), true, isPortrait);
        if (!PrefUtils.hasPref(context, getKeyboardHeightPrefKey(isPortrait))) {
            saveKeyboardWidth(kbd, context, isPortrait);
        }
        if (isPortrait) {
            return PrefUtils.getPref(context, "pref_keyboard_height_port", kbd);
        }
        return PrefUtils.getPref(context, "pref_keyboard_height_land", kbd);
    }

    public static float getKeyboardHeightRatio(Context context) {
        // Divides the current keyboard height by getScreenWidth, which is computeKeyboardWidth
        // with isKeyboard false; while floating, that denominator becomes the default keyboard
        // height.
        return (float) getKeyboardHeight(context) / (float) getScreenWidth(context.getResources());
    }

    public static int getKeyboardWidth(Resources res, Context context) {
        if (FloatingManager.getInstance().isFloatingShown()) {
            // Floating mode reads the suffix-keyed floating width; otherwise UpdateUtils supplies
            // the width in pixels.
            return getFloatKeyboardWidth(context, res);
        } else {
            return UpdateUtils.getKeyboardWidthPx(res);
        }
    }

    public static int getFloatKeyboardWidth(Context context, Resources res) {
        // Seeds the current floating width key with the base width when it is missing, then reads
        // it through getIntPref under the same suffix.
        int base = getBaseKeyboardWidth(res);
        if (!PrefUtils.hasPref(context, PREF_FLOAT_KEYBOARD_WIDTH + getFloatSuffix())) {
            setFloatKeyboardWidth(base);
        }
        return PrefUtils.getIntPref(context, PREF_FLOAT_KEYBOARD_WIDTH + getFloatSuffix());
    }

    public static int getBaseKeyboardWidth(Resources res) {
        if (FloatingState.isPipOrGame()) {
            return DensityUtils.dpToPx(AppContextHolder.getContext(), 303f);
        }
        // The fixed-width mode uses 303dp converted to px. Otherwise the base is 85% of the screen
        // width, e.g. 360dp gives 306dp, also converted to px.
        return DensityUtils.dpToPx(AppContextHolder.getContext(), (float) (UpdateUtils.getScreenWidthDp(res) * 0.85d));
    }

    public static int getScreenWidth(Resources res) {
        // Passes false as the isKeyboard argument of computeKeyboardWidth, together with the
        // current orientation.
        return getKeyboardWidthFor(res, false);
    }

    public static int getKeyboardWidthFor(Resources resources, boolean isPortrait) {
        // The isPortrait parameter becomes computeKeyboardWidth's isKeyboard flag, and the
        // device's current orientation becomes its isPortrait.
        return computeKeyboardWidth(resources, isPortrait, UpdateUtils.isPortrait(AppContextHolder.getContext()));
    }

    public static int computeKeyboardWidth(Resources resources, boolean isKeyboard, boolean isPortrait) {
        // Only the non-keyboard path changes while floating; it returns the floating default
        // height instead of a screen fraction.
        if (!isKeyboard && FloatingManager.getInstance().isFloatingShown()) {
            return getDefaultKeyboardHeight(AppContextHolder.getContext());
        }
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // isPortrait selects both the ratio and the side: true takes 62% of the side that is
        // horizontal in portrait, false takes 26% of the other side. The device's current
        // orientation decides which of widthPixels and heightPixels that is.
        double ratio = isPortrait ? 0.62 : 0.26;
        int screenWidth = UpdateUtils.isPortrait(AppContextHolder.getContext()) ? (isPortrait ? metrics.widthPixels : metrics.heightPixels) : (isPortrait ? metrics.heightPixels : metrics.widthPixels);
        // On a 1080 x 2400 display held in portrait, isPortrait true gives 1080 * 0.62 = 669 and
        // false gives 2400 * 0.26 = 624; the number row adds 80 to either.
        int kbd = (int) ((double) screenWidth * ratio);
        boolean isFourRow = isNumberKeyOn(AppContextHolder.getContext());
        if (isFourRow) {
            kbd += 80;
        }
        return kbd;
    }

    public static int getKeyWidth(Context context) {
        return getKeyHeight(context, UpdateUtils.isPortrait(context));
    }

    public static int getKeyHeight(Context context, boolean isPort) {
        // While floating, isKeyboard false makes the base the floating default height, which is
        // then scaled by 1.35 and truncated.
        if (FloatingManager.getInstance().isFloatingShown()) {
            return (int) ((double) computeKeyboardWidth(context.getResources(), false, isPort) * 1.35d);
        } else {
            int kbd = (int) ((double) computeKeyboardWidth(context.getResources(), true, isPort) * 1.35d);
            if (isNumberKeyOn(AppContextHolder.getContext())) {
                // The int is reduced by this double and truncated by the compound assignment: 903
                // becomes 874.
                kbd -= 28.000000000000007;
            }
            return kbd;
        }
    }

    public static int getKeyboardHeightRatioAlt(Context context) {
        // Truncated twice: a base of 918 gives 569, and 569 * 1.35 gives 768.
        int kbd = (int) ((int) (getBaseKeyboardWidth(context.getResources()) * 0.62) *
                1.35);
        return kbd;
    }

    public static int getKeyWidthAlt(Context context) {
        return getKeyboardTouchHeight(context, UpdateUtils.isPortrait(context));
    }

    public static int getKeyboardTouchHeight(Context context, boolean isPortrait) {
         // Takes 80% of the non-keyboard computation, so while floating it is 80% of the floating
         // default height.
         int kbd = (int) ((double)
                 computeKeyboardWidth(context.getResources(), false, isPortrait) *
                 0.8);
         return kbd;
   }

    public static boolean isGestureInputEnabled(Resources res) {
        return res.getBoolean(R.bool.config_gesture_input_enabled_by_build_config);
    }

    public static boolean isKeyPreviewOptionShown(Resources res) {
        return res.getBoolean(R.bool.config_enable_show_option_of_key_preview_popup);
    }

    public static boolean isKeyPreviewPopupOn(final SharedPreferences prefs, Resources res) {
        final boolean defaultKeyPreviewPopup =
                res.getBoolean(R.bool.config_default_key_preview_popup);
        // When the option is not shown, the default is used without reading the saved state.
        if (!isKeyPreviewOptionShown(res)) {
            return defaultKeyPreviewPopup;
        }
        return prefs.getBoolean(PREF_POPUP_ON, defaultKeyPreviewPopup);
    }

    public static boolean isPushKeyOn() {
        Context context = AppContextHolder.getContext();
        // Reads the default preferences on each call; nothing is cached.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("pref_push_key", true);
    }

    public static int getKeyPreviewLingerTimeout(Resources res) {
        int value = 0;
        try {
            // The integer resource is converted to a string and back; a missing resource or any
            // other exception leaves 0.
            value =
                    Integer.parseInt(Integer.toString(res.getInteger(R.integer.config_key_preview_linger_timeout)));
        } catch (Exception e) {
        }
        return value;
    }

    public static String getPredefinedSubtypes(Resources res) {
        // A null Resources or any failure gives the empty string; otherwise stored custom styles
        // win, with the joined predefined array as the default.
        if (res == null) {
            return "";
        }
        try {
            final String predefined_subtypes = SubtypeUtils.join(res.getStringArray(R.array.predefined_subtypes));
            return PrefUtils.getPref(AppContextHolder.getContext(), PREF_CUSTOM_INPUT_STYLES, predefined_subtypes);
        } catch (Exception e) {
            return "";
        }
    }

    public static void setCustomInputStyles(String customInputStyles) {
        // Overrides the predefined array that getPredefinedSubtypes would otherwise return.
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_CUSTOM_INPUT_STYLES, customInputStyles);
    }

    public static float getKeypressVolumeDefault(Resources res) {
        float value = 0;
        try {
            // Reads one item of the volume array through UpdateUtils; an unparsable or missing
            // item is logged and the default is 0.
            value = Float.parseFloat(UpdateUtils.getStringArrayItem(res, R.array.keypress_volumes));
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return value;
    }

    public int getLongpressTimeout() {
        if (mLongpressTimeout == -1) {
            int value;
            // A negative or absent stored value uses the resource default.
            value = mPrefs.getInt(PREF_KEY_LONGPRESS_TIMEOUT, -1);
            if (value < 0) {
                value = mContext.getResources().getInteger(R.integer.config_default_longpress_key_timeout);
            }

            mLongpressTimeout = value;
        }
        return mLongpressTimeout;
    }

    public void setLongpressTimeout(int longpressTimeout) {
        // Only the cache is set and the preference is not written, so resetCache brings back the
        // stored or default timeout.
        mLongpressTimeout = longpressTimeout;
    }

    public static int getVibrationDurationPref(SharedPreferences prefs, Resources res) {
        final int defaultVibrationDuration = -1;
        // -1 marks a missing value, and any negative stored value is treated the same way.
        final int vDur = prefs.getInt(PREF_VIBRATION_DURATION_SETTINGS, defaultVibrationDuration);
        return (vDur < 0) ? getDefaultVibrationDuration(res) : vDur;
    }

    public static int getDefaultVibrationDuration(Resources res) {
        int vDur = 0;
        try {
            // When the array item isn't an integer, the device override and build data are logged
            // together in one exception, and 8 is used.
            vDur = Integer.parseInt(UpdateUtils.getStringArrayItem(res, R.array.keypress_vibration_durations));
        } catch (NumberFormatException e) {
            final StringBuilder sb = new StringBuilder();
            sb.append("sDeviceOverrideValueMap = ").append(UpdateUtils.deviceOverrideValueMap);
            sb.append("\nBUILD_KEYS_AND_VALUES = ");
            for (int i = 0; i < UpdateUtils.buildKeysAndValues.length; i++) {
                sb.append(UpdateUtils.buildKeysAndValues[i]).append(",");
            }
            sb.append("\nsBuildKeyValues = ").append(UpdateUtils.buildKeyValues);
            sb.append("\nsBuildKeyValuesDebugString = ").
                    append(UpdateUtils.buildKeyValuesDebugString);
            ErrorLogger.logError(new Exception(sb.toString()));
            vDur = 8;
        }
        return vDur;
    }

    public static void setEmojiRecentKeys(String newKey) {
        // Overwrites the whole list; fillEmojiRecent writes it in the form
        // CodePoints.joinCodePoints produces.
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_EMOJI_RECENT_KEYS, newKey);
    }

    public static void setVibrationDurationPref(SharedPreferences prefs, int value) {
        prefs.edit().putInt(PREF_VIBRATION_DURATION_SETTINGS, value).apply();
    }

    public static String getEmojiRecentKeys() {
        // Empty when nothing is stored; fillEmojiRecent parses this value.
        return PrefUtils.getPref(AppContextHolder.getContext(), PREF_EMOJI_RECENT_KEYS, "");
    }

    public static void setDictionaryLocalInfo(String info) {
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_DICTIONARY_LOCAL_INFO, info);
    }

    public static String getDictionaryLocalInfo() {
        return PrefUtils.getPref(AppContextHolder.getContext(), PREF_DICTIONARY_LOCAL_INFO, "");
    }

    public static void setKeyboardLayout(int value) {
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_KEYBOARD_LAYOUT, value);
    }

    public static void setKeyboardLayoutName(String name, String suffix) {
        // The suffix gives each variant its own stored name.
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_KEYBOARD_LAYOUT_NAME + suffix, name);
    }

    public static String getKeySoundName(Context context, String def) {
        // The mechanical switch chooses the suffixed key for reading; setKeySoundName always
        // writes the plain key.
        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            return getKeySoundNameFor(context, def, SUFFIX_MECHANICAL);
        }
        return getKeySoundNameFor(context, def, "");
    }

    public static String getKeySoundNameFor(Context context, String def, String suffix) {
        return PrefUtils.getPref(context, PREF_KEYBOARD_KEY_SOUND_NAME + suffix, def);
    }

    public static void setKeySoundName(Context context, String name) {
        setKeySoundNameFor(context, name, "");
    }

    public static void setKeySoundNameFor(Context context, String name, String suffix) {
        PrefUtils.putPref(context, PREF_KEYBOARD_KEY_SOUND_NAME + suffix, name);
    }

    public static void updateSoundFromPrefs(Context ignored) {
        Context context = AppContextHolder.getContext();
        // Checks only the plain sound_on key, not the mechanical one, sets the plain key sound
        // name to bells or Sound Off to match, then refreshes the sender.
        if (isSoundOnPref(PreferenceManager.getDefaultSharedPreferences(context),
                context.getResources())) {
            setKeySoundName(context, "bells");
        } else {
            setKeySoundName(context, "Sound Off");
        }
        InputSender.getInstance().refresh();
    }

    public static void setWallpaperPath(String str) {
        // Slot two, stored under WallpaperPath3; getWallpaperPath reads the same key with a caller
        // default.
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_WALLPAPER_PATH + sWallpaperSlotTwo, str);
    }

    public static String getWallpaperPath(String str) {
        return PrefUtils.getPref(AppContextHolder.getContext(), PREF_WALLPAPER_PATH + sWallpaperSlotTwo, str);
    }

    public static void setWallpaperPathSlot(String str) {
        if (str == null) {
            // Null removes the slot-one key instead of storing null, so the getter then returns
            // its caller default.
            PrefUtils.removePref(AppContextHolder.getContext(), PREF_WALLPAPER_PATH + sWallpaperSlotOne);
        } else {
            PrefUtils.putPref(AppContextHolder.getContext(), PREF_WALLPAPER_PATH + sWallpaperSlotOne, str);
        }
    }

    public static String getWallpaperPathSlot(String str) {
        return PrefUtils.getPref(AppContextHolder.getContext(), PREF_WALLPAPER_PATH + sWallpaperSlotOne, str);
    }

    public static Pair<String, String> getApkThemePair() {
        final String value = PrefUtils.getPref(
                AppContextHolder.getContext(), PREF_APKTHEME_PACKAGE_NAME, (String) null);
        if (value == null) {
            return null;
        }

        // Stored as the package, then ":/", then the theme. "a.b:/Blue" gives (a.b, Blue);
        // setApkThemePackage with a null theme stores "a.b:/", whose trailing empty part split
        // drops, so the second element is null.
        final String[] pair = value.split(":/");
        // split returns no elements when the value consists only of the separator, e.g. ":/".
        if (pair.length == 0) {
            return null;
        }

        return new Pair<String, String>(pair[0], pair.length > 1 ? pair[1] :
                null);
    }

    public static void setApkThemePackage(String pkgName, String themeName) {
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_APKTHEME_PACKAGE_NAME,
                (pkgName + ":/" + (themeName == null ? "" : themeName)));
    }

    public static void clearApkThemePackage() {
        PrefUtils.removePref(AppContextHolder.getContext(), PREF_APKTHEME_PACKAGE_NAME);
    }

    public static String getAutoCorrectionThresholdPref(final SharedPreferences prefs,
                                                     final String index, final String localeStr) {
        // The key is the locale string followed by the suffix, e.g.
        // en_US_auto_correction_threshold; index is returned when that key is absent.
        return prefs.getString(localeStr + PREF_AUTO_CORRECTION_THRESHOLD_PREFIX, index);
    }

    public static boolean isDefaultEmojiStyle(String packageName) {
        // Accepts either the name or its numeric form.
        return TextUtils.equals(packageName, "Default")
                || TextUtils.equals(packageName, "0");
    }

    public static boolean isSystemEmojiStyle(String packageName) {
        return TextUtils.equals(packageName, "System")
                || TextUtils.equals(packageName, "1");
    }

    public boolean isEmojiStyleDefaultOrSystem() {
        // Uses the cached style name, which stays null until getEmojiStyle or setEmojiStyle runs;
        // null matches neither check.
        return isDefaultEmojiStyle(mEmojiStyleSetting) || isSystemEmojiStyle(mEmojiStyleSetting);
    }

    public static boolean isSoundOnPref(final SharedPreferences prefs, Resources res) {
        final boolean defaultEnabled = res.getBoolean(
                R.bool.config_default_sound_enabled);
        return prefs.getBoolean("sound_on", defaultEnabled);
    }

    public static boolean isMechanicalSoundOnPref(final SharedPreferences prefs, Resources res) {
        final boolean defaultEnabled = res.getBoolean(
                R.bool.config_default_sound_mechanical_enabled);
        return prefs.getBoolean("sound_on"
                        + SUFFIX_MECHANICAL,
                defaultEnabled);
    }

    public static void setSoundOnAndUpdate(boolean soundOn) {
        Context context = AppContextHolder.getContext();
        // Turning sound on renames only when the current key sound, read with the mechanical
        // switch and default bells, is Sound Off; the sender is refreshed either way.
        if (soundOn && "Sound Off".equals(getKeySoundName(context, "bells"))) {
            setKeySoundName(context, "bells");
        }
        InputSender.getInstance().refresh();
    }

    public static boolean isUseNewFeature() {
        return FeatureFlags.SUPPORT_NEW_FEATURE;
    }

    public static boolean isCpuFeaturesSupported() {
        return CpuFeatures.isAvailable && FeatureFlags.CPU_FEATURE_FLAG;
    }

    public static boolean isNumberKeyOn(Context context) {
        // Reads through the application context and its default preferences, and falls back to the
        // resource default when prefs is null.
        final Context targetawarecontext = AppContextHolder.getContext();
        final boolean defaultValue =
                targetawarecontext.getResources().getBoolean(R.bool.config_default_key_has_number_key);
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(targetawarecontext);
        if (null == prefs) {
            return defaultValue;
        }
        return prefs.getBoolean("pref_number_input_key", defaultValue);
    }

    public static void setNumberKey(final Context context, boolean onOff) {
        final Context targetawarecontext = context;
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(targetawarecontext);
        // computeKeyboardWidth, getDefaultKeyboardHeight and getKeyHeight read this flag, so
        // changing it shifts computed sizes by 80 from the next call.
        prefs.edit().putBoolean("pref_number_input_key", onOff).apply();
    }

    public static boolean isSelectorAllowed(Context context) {
        // do not show selector in landscape
        if (RuntimeState.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else {
            return isSelectorBarEnabled(context);
        }
    }

    public static String getPackThemePackage(String defaultValue, String isPort) {
        // isPort is a string appended to the key, so each value keeps its own entry.
        return PrefUtils.getPref(AppContextHolder.getContext(), PREF_PACK_THEME_PACKAGE_NAME + isPort, defaultValue);
    }

    public static String getPackThemeFilePath(String defaultValue, String isPort) {
        return PrefUtils.getPref(AppContextHolder.getContext(), PREF_PACK_THEME_FILE_PATH + isPort, defaultValue);
    }

    public static void setKeepLayoutName(String value) {
        PrefUtils.putPref(AppContextHolder.getContext(), "pref_keyboard_keep_layout_name", value);
    }

    public static void setPackThemePackage(String value, String isPort) {
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_PACK_THEME_PACKAGE_NAME + isPort, value);
    }

    public static void setPackThemeFilePath(String value, String isPort) {
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_PACK_THEME_FILE_PATH + isPort, value);
    }

    public static int getEmojiMaskKeys(int index) {
        // Each index gets its own key by appending it to the base; missing keys read as 0.
        return PrefUtils.getPref(AppContextHolder.getContext(), PREF_EMOJI_MASK_KEYS + index, 0);
    }

    public static int getEmojiMaskKeysFor(String index) {
        return PrefUtils.getPref(AppContextHolder.getContext(), PREF_EMOJI_MASK_KEYS + index, 0);
    }

    public static void setEmojiMaskKeysFor(String index, int value) {
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_EMOJI_MASK_KEYS + index, value);
    }

    public static void setEmojiMaskKeys(int index, int value) {
        PrefUtils.putPref(AppContextHolder.getContext(), PREF_EMOJI_MASK_KEYS + index, value);
    }

    private static boolean isSelectorBarEnabled(Context ignored) {
        // The system-style build never shows the selector bar; otherwise the stored flag decides,
        // defaulting to a resource boolean.
        if (FeatureFlags.IS_SYSTEM_STYLE) {
            return false;
        }
        final Context context = AppContextHolder.getContext();
        final boolean defaultValue =
                context.getResources().getBoolean(R.bool.config_default_selector_bar);
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        if (null == prefs) {
            return defaultValue;
        }
        return prefs.getBoolean("pref_selector_bar", defaultValue);
    }

    private void fillEmojiRecent(Context context) {
        if (context == null) {
            return;
        }

        List<Object> keys;
        // Parses the stored recent list; a null result skips the padding entirely.
        keys = CodePoints.parseCodePointList(getEmojiRecentKeys());
        int max = context.getResources().getInteger(R.integer.emoji_keyboard_max_key_count);
        if (keys != null && keys.size() < max) {
            int[] defaults =
                    new int[] {
                            128514, 10084, 128525, 128536, 128557, 128522,
                            128152, 9786, 128149, 128156, 128150, 128513, 128151, 128530,
                            128076, 128584, 127872, 128546, 128527, 128079, 128043, 128054,
                            128049, 128045, 128057, 128048, 128059, 128060
                    };
            // Pads up to the resource maximum from the fixed defaults, capped by their count of
            // 28: max 30 with 5 saved adds the first 25 defaults, and with none saved all 28 are
            // added.
            int fill = max - keys.size();
            if (keys.isEmpty()) {
                keys = ListUtils.newList();
            }
            for (int i = 0; i < fill && i < defaults.length; i++) {
                keys.add(defaults[i]);
            }
            // Written back only when padding ran, so a list already at the maximum is left as
            // stored.
            setEmojiRecentKeys(CodePoints.joinCodePoints(keys));
        }
    }

    public static int getKeyPositionType() {
        // Precedence: the config switch forces 0, then the carrier-parity flag applies, and only
        // then a stored or new random type.
        if (PrefsUtils.getDpConfigBoolean(AppContextHolder.getContext(), "adjust_key_pos", false)) {
            return 0;
        }
        if (FeatureFlags.USE_PHONE_NUMBER_POS) {
            final String carrierCode = NetworkUtils.getCarrierCode(AppContextHolder.getContext());
            if (TextUtils.isEmpty(carrierCode)) {
                return 0;
            }
            final char lastDigit = carrierCode.charAt(carrierCode.length() - 1);
            // The parity of the char's code: digit characters have codes 48 to 57, so '7' (55)
            // gives 1 and '4' (52) gives 0, the same as the digit's own parity.
            return lastDigit % 2;
        }
        final int type;
        final Context context = AppContextHolder.getContext();
        if (!PrefUtils.hasPref(context, "pref_key_adjust_key_postion_type")) {
            // Chosen once and persisted, so the type stays the same on later calls; a first-open
            // new user draws from 0 to 1, others from 0 to 7.
            final Random random = new Random();
            if (AppContextHolder.isNewUserFirstOpen2()) {
                type = random.nextInt(2);
            } else {
                type = random.nextInt(8);
            }
            PrefUtils.putPref(context, "pref_key_adjust_key_postion_type", type);
        } else {
            type = PrefUtils.getIntPref(context, "pref_key_adjust_key_postion_type");
        }
        return type;
    }

    public static boolean isUseFullscreenMode(Resources resources) {
        return resources.getBoolean(R.bool.config_use_fullscreen_mode);
    }

    public static int getKeyAdjustDigit() {
        final String carrierCode = NetworkUtils.getCarrierCode(AppContextHolder.getContext());
        if (TextUtils.isEmpty(carrierCode)) {
            return 0;
        }
        final char lastDigit = carrierCode.charAt(carrierCode.length() - 1);
        // Same parity rule as getKeyPositionType, without the config or flag checks.
        return lastDigit % 2;
    }
    
    public static int getKeyAdjustDigitAlt() {
        final String carrierCode = NetworkUtils.getCarrierCode(AppContextHolder.getContext());
        if (TextUtils.isEmpty(carrierCode)) {
            return 0;
        }
        final char lastDigit = carrierCode.charAt(carrierCode.length() - 1);
        return lastDigit % 2;
    }

    public static int getHeightFraction(Resources resources) {
        int kbd = 0;
        if (FloatingManager.getInstance().isFloatingShown()) {
            // 90% of the base width while floating; 0 otherwise.
            kbd = (int) ((double) getBaseKeyboardWidth(resources) * 0.90d);
        }
        return kbd;
    }

    public boolean isAnimojiActivated() {
        if (mAnimojiActivated == -1) {
            // Defaults to false; resetCache clears this cache, so the next read rereads the
            // preference.
            mAnimojiActivated = mPrefs.getBoolean("pref_animoji_activated", false) ? 1 : 0;
        }
        return mAnimojiActivated > 0;
    }

    public static boolean getBooleanRes(int id) {
        final Context context = AppContextHolder.getContext();
        // Without a context it returns false instead of reading the resource.
        if (context != null) {
            return context.getResources().getBoolean(id);
        }
        return false;
    }

    public boolean isWeatherEnabled() {
        // All three must hold: location is supported, location permission is granted, and the
        // user's weather suggestion flag is on.
        return LocationHelper.isLocationSupported() &&
                LocationHelper.isLocationGranted(AppContextHolder.getContext()) && isUserWeatherSuggestion();
    }

    public boolean isUserWeatherSuggestion() {
        // Uses a different key from isWeatherSuggestion below, although both take the same
        // resource default.
        return mPrefs.getBoolean("user_weather_suggestion", getBooleanRes(R.bool.config_default_weather_suggestion));
    }

    public void setUserWeatherSuggestion(boolean value) {
        mPrefs.edit().putBoolean("user_weather_suggestion", value).apply();
    }

    public boolean isWeatherSuggestion() {
        return mPrefs.getBoolean("pref_weather_suggestion", getBooleanRes(R.bool.config_default_weather_suggestion));
    }

    public void setCurrencyExchangeRates(boolean value) {
        mPrefs.edit().putBoolean("pref_currency_exchange_rates", value).apply();
    }

    public void setAutomaticCalculation(boolean value) {
        mPrefs.edit().putBoolean("pref_automatic_calculation", value).apply();
    }

    public boolean isToolbarTheme() {
        // The toolbar flags use the same tri-state caching with resource defaults; resetCache does
        // not clear them, so they keep their first value unless a setter runs.
        if (mToolbarTheme == -1) {
            mToolbarTheme = mPrefs.getBoolean("toolbar_theme_on", mContext.getResources().getBoolean(R.bool.config_default_theme_enabled)) ? 1 : 0;
        }
        return mToolbarTheme > 0;
    }

    public boolean isToolbarRecommend() {
        if (mToolbarRecommend == -1) {
            mToolbarRecommend = mPrefs.getBoolean("toolbar_recommend_on", mContext.getResources().getBoolean(R.bool.config_default_recommend_enabled)) ? 1 : 0;
        }
        return mToolbarRecommend > 0;
    }

    public boolean isToolbarGif() {
        if (mToolbarGif == -1) {
            mToolbarGif = mPrefs.getBoolean("toolbar_gif_on", mContext.getResources().getBoolean(R.bool.config_default_gif_enabled)) ? 1 : 0;
        }
        return mToolbarGif > 0;
    }

    public void setToolbarGif(boolean value) {
        mToolbarGif =  value ? 1 : 0;
        mPrefs.edit().putBoolean("toolbar_gif_on", value).apply();
    }

    public boolean isToolbarConvenient() {
        if (mToolbarConvenient == -1) {
            mToolbarConvenient = mPrefs.getBoolean("toolbar_convenient_on", mContext.getResources().getBoolean(R.bool.config_default_convenient_enabled)) ? 1 : 0;
        }
        return mToolbarConvenient > 0;
    }

    public void setToolbarConvenient(boolean value) {
        mToolbarConvenient = value ? 1 : 0;
        mPrefs.edit().putBoolean("toolbar_convenient_on", value).apply();
    }

    public boolean isToolbarSelector() {
        if (mToolbarSelector == -1) {
            mToolbarSelector = mPrefs.getBoolean("toolbar_selector_on", mContext.getResources().getBoolean(R.bool.config_default_selector_enabled)) ? 1 : 0;
        }
        return mToolbarSelector > 0;
    }

    public void setToolbarSelector(boolean value) {
        mToolbarSelector = value ? 1 : 0;
        mPrefs.edit().putBoolean("toolbar_selector_on", value).apply();
    }

    public static String getKeyboardHeightPrefKey(boolean isPortrait) {
        // The same literals are read directly by getKeyboardHeightFor, so these keys and those
        // reads must stay in step.
        return isPortrait ? "pref_keyboard_height_port" : "pref_keyboard_height_land";
    }
}
