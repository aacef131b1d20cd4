/*
 * Settings for pulling messages, filled from JSON. The getters fall back to defaults when a field
 * is 0 or empty, and isValidConfig reports whether an interval was supplied.
 */
package com.belvitor.model.app;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PushMsgConfig implements Config {

    /**
     * 1000 * 60 * 30 = 1,800,000 ms. The getter returns it when fetchInterval is 0.
     */
    public static final long DEFAULT_FETCH_INTERVAL = 1000 * 60 * 30; // 30 min

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, which fits in an int before it widens to long.
     */
    public static final long DEFAULT_INTERVAL_AFTER_SUCCESS = 1000 * 60 * 60 * 12; // 12hours

    public static final String DEFAULT_PULL_STRATEGY_LOCALES = "en_US";

    @JsonField(name = "fetch_interval")
    public long fetchInterval;

    @JsonField(name = "fetch_interval_after_success")
    public long fetchIntervalAfterSuccess;

    @JsonField(name = "pull_strategy_locales")
    public String pullStrategyLocales;

    @JsonField(name = "should_gcm_user_fetch")
    public boolean shouldGcmUserFetch;

    @Override
    public boolean isValidConfig() {
        // Depends only on fetchInterval. A config missing fetch_interval, or with 0 there, is
        // invalid even if its other fields are set.
        return fetchInterval != 0;
    }

    public long getFetchInterval() {
        return fetchInterval != 0 ? fetchInterval : DEFAULT_FETCH_INTERVAL;
    }

    /**
     * Returns 43,200,000 when the field is 0, for example when the key was absent.
     */
    public long getIntervalAfterSuccess() {
        return fetchIntervalAfterSuccess != 0 ? fetchIntervalAfterSuccess : DEFAULT_INTERVAL_AFTER_SUCCESS;
    }

    public String getPullStrategyLocales() {
        // Treats both null and "" as unset and returns "en_US".
        if (TextUtils.isEmpty(pullStrategyLocales)) {
            return DEFAULT_PULL_STRATEGY_LOCALES;
        }
        return pullStrategyLocales;
    }
}
