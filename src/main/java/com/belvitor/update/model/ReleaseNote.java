/*
 * Holds one release description and the language it is written in, mapped to JSON keys "l" and
 * "d".
 */
package com.belvitor.update.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ReleaseNote {
    @JsonField(name = "l")
    public String language;

    @JsonField(name = "d")
    public String desc;
}
