/*
 * Holds a list of T and two strings; every public field maps to the JSON key of the same name
 * through TenorGifResultData$$JsonObjectMapper.
 */
package com.belvitor.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TenorGifResultData<T> {
    @JsonField
    public String next;

    @JsonField
    public List<T> results;

    @JsonField
    public String weburl;
}
