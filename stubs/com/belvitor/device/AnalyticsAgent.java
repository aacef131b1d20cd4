package com.belvitor.device;

/**
 * Stand-in for the analytics SDK agent: it only holds the settings ServiceManager and GdprManager
 * give it. Nothing is collected or sent.
 */
public class AnalyticsAgent {
    public static boolean autoReport;
    public static boolean debugMode;
    public static boolean logEnabled;
    public static boolean privateProtectMode;
    public static boolean allowNetwork;
    public static boolean enabled = true;
    public static String appKey;
    public static String channel;
}
