/*
 * Provides static analytics calls for one-off events, labelled events, screens, and timed events
 * that can be paused, resumed, ended or flushed. Every method body is empty, so calls return at
 * once with no effect. Callers such as BaseContainerLayout.onClick and EventReporter.report invoke
 * it anyway.
 */
package com.belvitor.inputmethod.stats;

import android.content.Context;

import com.belvitor.analytics.Analytics;

import java.util.Vector;

public class EventBridge {
    private static boolean ready;
    private static boolean enabled;

    public static void init() {
    }

    public static void configure(Context context, int collectingInterval, boolean automaticLogEvents, Vector<String> globalParamsKeys, Vector<String> globalParamsValues, boolean isAnonimo, int userIdFlags) {
    }

    public static void sendParams(Context context, Analytics.EventParams params) {
    }

    public static void startScreen(Context context, String screenName) {
    }

    public static void sendEvent(Context context, String eventId, Analytics.EventParams params, boolean saveTimer) {
    }

    public static void sendEventWithParams(Context context, String eventId, String eventType, Analytics.EventParams params) {
    }

    /**
     * BaseContainerLayout calls this with "keyboard_emoji", "abc" and "item" when the alphabet
     * button is clicked; the call returns without doing anything.
     */
    public static void sendEventWithLabel(Context context, String category, String action, String label) {
    }

    public static void sendEventFull(Context context, String eventCategory, String eventAction, String eventLabel, Analytics.EventParams params) {
    }

    public static void sendDetailedEvent(Context context, String eventCategory, String eventAction, String eventLabel, String level1, String level2) {
    }

    public static void endScreen(Context context, String screenName) {
    }

    public static void endEvent(Context context, String eventId, String eventType, String label) {
    }

    /**
     * EventReporter.report calls this before writing to RequestLogger, so the RequestLogger call
     * is the only lasting effect of a report.
     */
    public static void endEventFull(Context context, String eventId, String eventType, String label, Analytics.EventParams params) {
    }

    public static void endDetailedEvent(Context context, String eventCategory, String eventAction, String eventLabel, String level1, String level2) {
    }

    public static void pauseScreen(Context context, String screenName) {
    }

    public static void pauseEvent(Context context, String eventId, String eventType, String label) {
    }

    public static void pauseEventFull(Context context, String eventCategory, String eventAction, String eventLabel, Analytics.EventParams params) {
    }

    public static void resumeEvent(Context context, String eventId, String eventType, String label) {
    }

    public static void resumeEventFull(Context context, String eventId, String eventType, String label, Analytics.EventParams params) {
    }

    public static void flushEvent(Context context, String eventId, String eventType, String label, Analytics.EventParams params) {
    }
}
