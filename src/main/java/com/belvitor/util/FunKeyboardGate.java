package com.belvitor.util;

import com.belvitor.application.AppContextHolder;

public class FunKeyboardGate {
    private static final String ANIMOJI_MODULE = "com.animoji.Animoji";

    /**
     * Whether the animoji tab of the fun container is open: animoji is activated (the
     * "pref_animoji_activated" setting SettingsService.isAnimojiActivated reads) and, when
     * requireModule is true, the optional animoji module is present.
     */
    public static boolean shouldShowFunContainer(boolean requireModule) {
        if (!PrefUtils.getBoolean(AppContextHolder.getContext(), "pref_animoji_activated", false)) {
            return false;
        }
        if (!requireModule) {
            return true;
        }
        try {
            Class.forName(ANIMOJI_MODULE);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
