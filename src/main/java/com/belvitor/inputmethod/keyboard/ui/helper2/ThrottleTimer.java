package com.belvitor.inputmethod.keyboard.ui.helper2;

import android.os.SystemClock;

/**
 * Class that help auto disable some feature for a period of time to perform some action
 * */
public class ThrottleTimer {
    /**
     * One timestamp shared by all callers. It is 0 until markNow runs, so before that only boot
     * uptime below interval throttles.
     */
    private static long lastTime;

    public static boolean isThrottled(int interval) {
        return (SystemClock.elapsedRealtime() - lastTime) < interval;
    }

    public static void markNow() {
        lastTime = SystemClock.elapsedRealtime();
    }
}
