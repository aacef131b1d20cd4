/*
 * Keeps in-process tallies of how often each named event occurs, split by a numeric type from 1 to
 * 7. countEvent picks the map for the type and adds one to that name's count. The seven maps are
 * static, so every caller in the process shares the same tallies.
 */
package com.belvitor.ui;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class EventCounter {

    private static Map<String, Integer> typeOneCounts = new HashMap<>();
    private static Map<String, Integer> typeTwoCounts = new HashMap<>();
    private static Map<String, Integer> typeThreeCounts = new HashMap<>();
    private static Map<String, Integer> typeFourCounts = new HashMap<>();
    private static Map<String, Integer> typeFiveCounts = new HashMap<>();
    private static Map<String, Integer> typeSixCounts = new HashMap<>();
    private static Map<String, Integer> typeSevenCounts = new HashMap<>();

    /**
     * Null or empty names and any type outside 1 to 7 are ignored. For example, calling
     * countEvent("open", 3) twice leaves typeThreeCounts holding open=2, while countEvent("open",
     * 9) changes nothing.
     */
    public static void countEvent(String eventName, int type) {
        if (TextUtils.isEmpty(eventName)) return;
        Map<String, Integer> map = null;
        switch (type) {
            case 1:
                map = typeOneCounts;
                break;

            case 2:
                map = typeTwoCounts;
                break;

            case 3:
                map = typeThreeCounts;
                break;

            case 4:
                map = typeFourCounts;
                break;

            case 5:
                map = typeFiveCounts;
                break;

            case 6:
                map = typeSixCounts;
                break;

            case 7:
                map = typeSevenCounts;
                break;

            default:
                break;
        }

        // Only the default branch leaves map null, so an unknown type returns here before any
        // lookup.
        if (map == null) return;
        Integer count = map.get(eventName);
        // A missing key marks the first occurrence, so the count starts at 1 instead of adding to
        // null.
        if (count == null)
            map.put(eventName, 1);
        else
            map.put(eventName, count + 1);
    }
}
