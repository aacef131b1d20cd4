/*
 * Holds the server's update reply, with each field bound to the JSON key of the same name. In
 * UpdateChecker, hasNew of 1 marks a newer version, and url decides between download and store.
 */
package com.belvitor.update;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UpdateConfig {
    @JsonField(name = "hasNew")
    public int hasNew;

    @JsonField(name = "versionCode")
    public int versionCode;

    @JsonField(name = "versionName")
    public String versionName;

    @JsonField(name = "releaseNote")
    public String releaseNote;

    @JsonField(name = "url")
    public String url;
}
