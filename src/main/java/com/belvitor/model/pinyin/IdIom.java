/*
 * Six string fields, each bound by its @JsonField annotation to a JSON key of the same name; any
 * of them may be null after parsing.
 */
package com.belvitor.model.pinyin;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class IdIom {
    @JsonField
    public String abbreviation;
    @JsonField
    public String derivation;
    @JsonField
    public String example;
    @JsonField
    public String explanation;
    @JsonField
    public String pinyin;
    @JsonField
    public String word;
}
