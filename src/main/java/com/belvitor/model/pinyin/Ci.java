/*
 * Plain holder for two strings that Ci$$JsonObjectMapper fills from JSON and writes back to it.
 */
package com.belvitor.model.pinyin;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Ci {
    @JsonField
    public String ci;
    @JsonField
    public String explanation;
}
