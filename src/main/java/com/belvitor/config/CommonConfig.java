/*
 * Two integer switches read from JSON keys k and w; ConfigManager treats 0 as unset and 1 or 2 as
 * true or false.
 */
package com.belvitor.config;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CommonConfig {
    @JsonField(name = "k")
    public int keepAliveCount;
    @JsonField(name = "w")
    public int waitInterval;
}
