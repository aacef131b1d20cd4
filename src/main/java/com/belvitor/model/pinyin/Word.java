/*
 * Seven string fields bound to JSON keys of the same name; each stays null when its key is missing
 * or its value is null.
 */
package com.belvitor.model.pinyin;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Word {
    @JsonField
    public String explanation;
    @JsonField
    public String more;
    @JsonField
    public String oldword;
    @JsonField
    public String pinyin;
    @JsonField
    public String radicals;
    @JsonField
    public String strokes;
    @JsonField
    public String word;
}
