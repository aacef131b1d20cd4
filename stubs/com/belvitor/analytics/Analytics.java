package com.belvitor.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Analytics stand-in: builds event parameters for EventBridge/RequestLogger and writes tracked
 * values to the log. Nothing is sent over the network.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    /** Parameters gathered through log()/track() until getCurrentParams() takes them. */
    private EventParams current = new EventParams();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public static EventParams newParams() {
        return new EventParams();
    }

    public static EventParams createParams() {
        return new EventParams();
    }

    public static EventParams newEventParams() {
        return new EventParams();
    }

    public static EventParams createEventParams() {
        return new EventParams();
    }

    /**
     * Hands out the parameters gathered so far and starts a new set.
     */
    public static EventParams getCurrentParams() {
        synchronized (INSTANCE) {
            EventParams params = INSTANCE.current;
            INSTANCE.current = new EventParams();
            return params;
        }
    }

    public synchronized Analytics log(String key, String value) {
        current.put(key, value);
        return this;
    }

    public synchronized void track(String key, String value) {
        current.put(key, value);
        Log.d(TAG, key + "=" + value);
    }

    /**
     * Key/value parameters of one event, in insertion order.
     */
    public static class EventParams {
        private final Map<String, String> values = new LinkedHashMap<>();

        public EventParams put(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Bundle build() {
            return toBundle();
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            return bundle;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
