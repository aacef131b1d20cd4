/*
 * Holds a single anonId string, exchanged in JSON as anon_id through
 * TenorUserResultData$$JsonObjectMapper.
 */
package com.belvitor.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TenorUserResultData {
    @JsonField(name = "anon_id")
    public String anonId;
}
