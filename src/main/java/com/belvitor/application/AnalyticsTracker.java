/*
 * Offers static analytics hooks with empty bodies, so init and logEvent have no effect.
 */
package com.belvitor.application;

public class AnalyticsTracker {

    public static void init() {
    }

    public static void logEvent(String name, String value) {
    }
}
