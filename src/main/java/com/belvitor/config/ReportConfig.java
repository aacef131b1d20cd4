/*
 * Single integer frequency read from JSON key f; 0 when the key is absent.
 */
package com.belvitor.config;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ReportConfig {
    @JsonField(name = "f")
    public int frequency;
}
