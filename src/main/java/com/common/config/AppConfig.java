package com.common.config;

/**
 * Build configuration of this release build. APP_KEY and CHANNEL are placeholders that only
 * feed the analytics stand-in (AnalyticsAgent).
 */
public class AppConfig {
    public static final boolean DEBUG = false;
    public static final boolean LOG_ENABLED = false;
    public static final boolean DEBUG_TRACKING = false;
    public static final String APP_KEY = "asdfafadf";
    public static final String CHANNEL = "test";
}
