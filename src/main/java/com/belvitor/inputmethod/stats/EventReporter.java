/*
 * report passes an event to EventBridge.endEventFull and logs it to RequestLogger with flags 2.
 * reportSimple supplies empty params, and track only replaces a null Bundle with an empty one.
 */
package com.belvitor.inputmethod.stats;

import android.content.Context;
import android.os.Bundle;

import com.belvitor.analytics.Analytics;
import com.belvitor.manager.RequestLogger;

 public class EventReporter {
    public static void track(String tag, Bundle keysValues) {
        if (keysValues == null) {
            keysValues = new Bundle();
        }
    }
 
    public static void trackName(final String eventName) {
        track(eventName, null);
    }

    
    public static void report(Context context, String eventName, String eventType, String currentScreen, Analytics.EventParams params) {
        EventBridge.endEventFull(context, eventName, eventType, currentScreen, params);
        // params must be non-null because toBundle is called on it. The key joins the three
        // strings with no separator, so name "open", type "tap" and screen "main" give
        // "opentapmain".
        RequestLogger.getInstance().logEventWithBundleAndFlags(eventName+eventType+currentScreen, params.toBundle(), 2);
    }
	
    public static void reportSimple(Context context, String eventName, String eventType, String currentScreen) {
        EventReporter.report(context, eventName, eventType, currentScreen, new Analytics.EventParams());
    }

}
