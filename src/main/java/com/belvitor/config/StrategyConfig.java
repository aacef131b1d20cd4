/*
 * Root of the remote configuration: nested sections under the short keys c, feature, h and a, plus
 * an integer timeout under t. Any section missing from the JSON stays null, and ConfigManager
 * reads common and featureSet.
 */
package com.belvitor.config;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.belvitor.plugin.feature.FeatureConfigSet;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StrategyConfig {
    @JsonField(name = "c")
    public CommonConfig common;
    @JsonField(name = "t")
    public int timeout;
    @JsonField(name = "feature")
    public FeatureConfigSet featureSet;
    @JsonField(name = "h")
    public HotFixConfig hotFix;
    @JsonField(name = "a")
    public ReportConfig report;
}
