/*
 * Serves feature values from a lazily created singleton, falling back to caller defaults. getInt
 * and getString read the abTests map under a shared lock and return the default for a missing key
 * or a null value. getInt also returns the default when the value does not parse. refreshIfExpired
 * calls fetchFeatures only once elapsed realtime reaches throttleUntil.
 */
package com.nordara.feature;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class FeatureManager {

    private static FeatureManager instance;
    private FeatureListener listener;

    private int retryCount = 0;
    /**
     * Deadline on the SystemClock.elapsedRealtime() clock; while it stays zero, refreshIfExpired
     * never skips the fetch.
     */
    private long throttleUntil = 0;
    private final Object lock = new Object();

    private ConcurrentMap<String, FeatureResult.Entry> abTests = new ConcurrentHashMap<>();
    private ConcurrentMap<Object, Set<FeatureResult.Entry>> events = new ConcurrentHashMap<>();

    public static FeatureManager getInstance() {
        // Holding the class lock across the null check and the assignment means concurrent first
        // callers share a single instance.
        synchronized (FeatureManager.class) {
            if (instance == null) {
                synchronized (FeatureManager.class) {
                    instance = new FeatureManager();
                }
            }
        }
        return instance;
    }

    public void setListener(FeatureListener listener) {
        this.listener = listener;
    }

    public void refreshIfExpired() {
        if (SystemClock.elapsedRealtime() < throttleUntil) {
            return;
        }
        fetchFeatures();
    }

    public int getInt(String key, int def) {
        int value = def;
        synchronized (lock) {
            if (abTests.containsKey(key)) {
                FeatureResult.Entry entry = abTests.get(key);
                if (entry.value != null) {
                    try {
                        // A stored "42" returns 42, while "4.2" or "abc" throws and leaves def;
                        // the failure is logged only if tag FC is loggable at ERROR.
                        value = Integer.parseInt(entry.value);
                    } catch (Exception e) {
                        if (Log.isLoggable("FC", Log.ERROR)) {
                            Log.e("FC", "getBoolean convert value failed!", e);
                        }
                    }
                }
            }
        }
        return value;
    }

    public String getString(String key, String def) {
        String value = def;
        synchronized (lock) {
            if (abTests.containsKey(key)) {
                FeatureResult.Entry entry = abTests.get(key);
                if (entry.value != null) {
                    value = entry.value;
                }
            }
        }
        return value;
    }

    public Task<FeatureResult> fetchFeatures() {
        return null;
    }
}
