package com.belvitor.inputmethod.keyboard.panel.registry;

/**
 * The services SettingsRegistry hands out, and the groups it registers.
 */
public enum KeyboardType {
    /** The typing settings, SettingsService. */
    SETTINGS,
    /** The emoji data, EmojiPalette. */
    EMOJI,
    /** TalkBack state and spoken emoji labels, TalkBackManager. */
    TALKBACK,
    /** Crash and event reporting, CrashReporter. Not registered in anonymous mode. */
    ANALYTICS,
    /** The group of keyboard services: SETTINGS, EMOJI and TALKBACK. */
    KEYBOARD;

    // Other names under which callers ask for the same services.
    public static final KeyboardType SETTINGS_SERVICE = SETTINGS;
    public static final KeyboardType DEFAULT = SETTINGS;
    public static final KeyboardType GENERAL = SETTINGS;
    public static final KeyboardType MAIN = SETTINGS;
    public static final KeyboardType PRIMARY = SETTINGS;
    public static final KeyboardType EMOJI_PALETTE = EMOJI;
    public static final KeyboardType TALK_BACK = TALKBACK;
}
