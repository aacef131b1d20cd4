/*
 * Single-string holder mapped to the JSON key status by TenorGifShareResultData$$JsonObjectMapper.
 */
package com.belvitor.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TenorGifShareResultData {
    @JsonField(name = "status")
    public String status;
}
