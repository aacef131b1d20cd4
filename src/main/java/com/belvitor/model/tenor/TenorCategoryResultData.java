/*
 * Generic holder for a locale string and a list of T; its mapper needs a mapper for T to read or
 * write the list.
 */
package com.belvitor.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TenorCategoryResultData<T> {

    @JsonField
    public String locale;

    @JsonField
    public List<T> tags;
}
