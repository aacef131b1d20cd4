package com.belvitor.keyboardtheme;

/**
 * Listener types of ThemeManager.
 */
public class ThemeCallbacks {

    /**
     * Told when the theme lists finished loading.
     */
    public interface ThemeListener {
        void onThemesLoaded();
    }

    /**
     * Registered with ThemeManager.addListener: told when a theme was applied and when the theme
     * lists finished loading. Implementers override the events they care about.
     */
    public interface ThemeChangeListener {
        default void onThemeChanged() {
        }

        default void onThemesLoaded() {
        }
    }
}
