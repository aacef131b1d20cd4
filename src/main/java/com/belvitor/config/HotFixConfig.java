/*
 * Update description read from JSON: a url under u plus integer revision r and version v; missing
 * numbers default to 0.
 */
package com.belvitor.config;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class HotFixConfig {
    @JsonField(name = "u")
    public String url;
    @JsonField(name = "r")
    public int revision;
    @JsonField(name = "v")
    public int version;
}
