/*
 * Sends spoken accessibility announcements and reports whether TalkBack is on, through static
 * helpers on a class with a private constructor. announce builds a TYPE_ANNOUNCEMENT event
 * carrying the message and hands it to the system AccessibilityManager, and the resource-id
 * overload resolves the string first. isTalkBackOn reads the cached flag of the TalkBackManager
 * held in SettingsRegistry.
 */
package com.belvitor.accessibility.announce;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.common.config.FeatureFlags;
import com.belvitor.accessibility.talkback.TalkBackManager;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;

/**
 * Use announcer to send accessibility events.
 */

public abstract class AccessibilityAnnouncer {
    private AccessibilityAnnouncer() {

    }
    public static boolean isTalkBackOn() {
        // The cast requires the registry to hold a TalkBackManager under KeyboardType.TALK_BACK,
        // otherwise a ClassCastException is thrown.
        return ((TalkBackManager) SettingsRegistry.get(KeyboardType.TALK_BACK)).isTalkBackOn();
    }

    public static void announce(Context context, int resId) {
        announce(context, context.getString(resId));
    }

    public static void announce(Context context, String message) {
        if (!FeatureFlags.announceEnabled) {
            return;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The event is only built when some accessibility service is enabled to receive it.
        if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain();
        event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setClassName(AccessibilityAnnouncer.class.getName());
        event.setPackageName(context.getPackageName());
        event.getText().add(message);
        accessibilityManager.sendAccessibilityEvent(event);
    }

}
