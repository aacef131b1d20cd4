package com.common.config;

/**
 * Build-time feature switches. Switches for other vendors' devices (vivo, Oppo, Xiaomi, the
 * PD1718 partner build) are off: this build targets plain Android devices.
 */
public class FeatureFlags {

    // Start-up, network and consent
    public static final boolean gdprEnabled = true;
    // Network is permitted unless the device is locked; the privacy popup still records consent.
    public static final boolean requireNetworkConsent = false;
    public static final boolean restrictNetworkToGdprRegion = false;
    // Xiaomi word-trace switch: off, so word trace counts as enabled.
    public static final boolean wordTraceSwitchEnabled = false;
    public static final boolean hideGdprSetting = false;
    // The GDPR preference opens the consent dialog rather than the emoji-prediction popup.
    public static final boolean emojiPredictionConsent = false;
    public static final boolean privacyPopEnabled = true;
    public static final boolean HIDE_PRIVACY_POLICY = false;
    public static final boolean useClearPolicyText = false;
    public static final boolean updateEnabled = true;
    public static final boolean updateCheckEnabled = true;
    public static final boolean weatherEnabled = true;
    public static final boolean dailyWeatherEnabled = true;
    // Crash reports would go to Fabric's servers; Crashlytics is a stand-in here.
    public static final boolean crashlyticsEnabled = false;
    // Release build: same as AppConfig.DEBUG_TRACKING.
    public static final boolean debugTrackingEnabled = false;
    public static final boolean SUPPORT_NEW_FEATURE = true;
    // CpuFeatures.isAvailable still decides.
    public static final boolean CPU_FEATURE_FLAG = true;

    // Vendor devices
    // vivo navigation/status-bar features.
    public static final boolean systemBarFeaturesEnabled = false;
    // Oppo notch and freeform features.
    public static final boolean enableOppoScreenFeature = false;
    // vivo PD1718 partner build.
    public static final boolean isPd1718 = false;
    public static final boolean partnerBuild = false;
    // Oppo pad/freeform split mode.
    public static final boolean splitModeOn = false;

    // Floating keyboard
    public static final boolean floatSupported = true;
    // Game/PIP styles; they still need the system's game or freeform mode.
    public static final boolean floatSettingOn = true;
    public static final boolean floatKeyboardEnabled = true;
    public static final boolean floatModeTipEnabled = true;
    // Popups are inflated once, not on every attach.
    public static final boolean floatingGuardEnabled = false;

    // Typing, suggestions and strips
    public static final boolean IS_GINGERBREAD_OR_LATER = true;
    // Phone fields rebuild the text cache from the editor, which the phone dictionary reads.
    public static final boolean cacheSyncEnabled = true;
    public static final boolean enableIntelligentDictionary = true;
    // The auto-correction goes to the centre slot.
    public static final boolean keepSuggestionOrder = false;
    // Three word slots, not the scrolling strip.
    public static final boolean useStripLayout = false;
    // More suggestions open on MoreSuggestionsPanel, the board the pinyin/Hangul controllers use.
    public static final boolean useBoardPanel = true;
    public static final boolean useSuggestionInput = true;
    public static final boolean longPressEnabled = true;
    public static final boolean disableEmailSuggest = false;
    public static final boolean showSuggestionEntries = true;
    public static final boolean showCloseSuggestions = true;
    // ENTRY_RECOMMEND has no icon and no action.
    public static final boolean showRecommendEntry = false;
    // Off: ENTRY_TOP_BAR_RECOMMEND has no action, and it would take the flash entry's place on
    // the strip (nothing shows its guide, RecommendGuidePop).
    public static final boolean showTopBarRecommend = false;
    public static final boolean countryLocaleEnabled = true;
    public static final boolean languageGuideDisabled = false;
    // Off: the space bar draws the language-switch arrows.
    public static final boolean aiEnabled = false;
    // Key position from the stored random group, not from the carrier code.
    public static final boolean USE_PHONE_NUMBER_POS = false;
    public static final boolean unclippedPopupEnabled = false;
    public static final boolean isStickerEnabled = true;
    public static final boolean searchEnabled = true;

    // Settings screen
    // The reset entry gets its dialog only under this flag.
    public static final boolean simplifiedSettings = true;
    public static final Boolean smartReply = true;
    public static final Boolean weatherSuggestion = true;
    public static final Boolean currencyExchange = true;
    public static final Boolean autoCalculation = true;
    public static final Boolean recommendations = true;

    // Accessibility
    public static final boolean ENABLE_ACCESSIBILITY = true;
    public static final boolean accessibilityEnabled = true;
    public static final boolean useAccessibilityV2 = true;
    public static final boolean talkBackEnabled = true;
    public static final boolean announceEnabled = true;
    // Feedback and entries stay available with TalkBack on.
    public static final boolean SUPPRESS_FEEDBACK_WITH_TALKBACK = false;
    public static final boolean talkBackCheckEnabled = false;
    public static final boolean hideCustomizedForTalkBack = false;
    public static final boolean hideIntelligentForAccessibility = false;

    // Menu and toolbar
    public static final boolean styleMenuEnabled = true;
    public static final boolean customizedThemeEnabled = true;
    public static final boolean customToolbarEnabled = true;
    public static final boolean CUSTOM_TOOLBAR_ENABLED = true;
    public static final boolean toolbarThemeEnabled = true;
    public static final boolean toolbarRecommendEnabled = true;
    public static final boolean toolbarGifEnabled = true;
    public static final boolean showTextLogo = false;

    // Themes
    public static final boolean CUSTOM_THEMES = true;
    public static final boolean CUSTOM_THEME_ENABLED = true;
    public static final boolean customThemesEnabled = true;
    public static final boolean INSTALLED_THEME_ENABLED = true;
    public static final boolean EXTRA_THEME_ENABLED = true;
    public static final boolean otherThemesEnabled = true;
    public static final boolean INTERNAL_THEMES = true;
    public static final boolean themePackEnabled = true;
    public static final boolean usePackThemes = true;
    public static final boolean packThemeDownload = true;
    public static final boolean urlThemeDownload = true;
    public static final boolean themePackagesEnabled = true;
    // Theme cards open the detail screen rather than installing directly.
    public static final boolean allowDirectThemeDownload = false;
    public static final boolean themeFilterEnabled = true;
    public static final boolean themeFilterOnly = false;
    // Installed packages are filtered out; no experiment packages.
    public static final boolean experimentEnabled = false;
    // Accent colours of the built-in Wind theme, applied only while it is current.
    public static final boolean windThemeFlag = true;
    public static final boolean windMenuStyle = true;

    // Emoji
    // Emoji styles come from installed emoji packages (SettingsService.setEmojiStyle), so the
    // lists and the selected mark go by package name; nothing in the tree draws a TTF emoji font.
    public static final boolean TTF_EMOJI_ENABLED = false;
    public static final boolean TTF_EMOJI_APPLY_ENABLED = false;
    public static final boolean NAME_BASED_EMOJI = false;
    public static final boolean EMOJI_BY_NAME = false;
    public static final boolean DIRECT_EMOJI_APPLY = false;
    public static final boolean EMOJI_STYLE_ENABLED = true;
    public static final boolean EMOJI_ICON_DISABLED = false;
    // Default emoji style "Default"; the selector bar stays available.
    public static final boolean IS_SYSTEM_STYLE = false;
    // Sticker tab titles keep the default font.
    public static final boolean customTypefaceEnabled = false;

    // Account
    public static final boolean accountEnabled = true;
    public static final boolean useAccountSync = true;
    // Matches UserDictSync.setAccountName, which always encodes.
    public static final boolean encodeAccountName = true;
}
