package com.belvitor.inputmethod.keyboard.panel;

/**
 * A keyboard service held by SettingsRegistry. The registry calls init() and then start() when it
 * registers the component, lazyLoad() on the first lookup and reloadSettings() on reload.
 * Components override only the steps they need.
 */
public interface KeyboardComponent {

    default void init() {
    }

    default void start() {
    }

    default void lazyLoad() {
    }

    default void reloadSettings() {
    }
}
