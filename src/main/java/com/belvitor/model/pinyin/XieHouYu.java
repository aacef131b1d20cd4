/*
 * Holds the two strings that XieHouYu$$JsonObjectMapper reads and writes.
 */
package com.belvitor.model.pinyin;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class XieHouYu {
    @JsonField
    public String answer;
    @JsonField
    public String riddle;
}
