/*
 * Holds one update description read from JSON: version code and name, release notes per language,
 * store and download URLs, and integer switches for forced update, pop-up frequency and preferred
 * channel. Int fields stay 0 when their key is absent.
 */
package com.belvitor.update.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UpdateInfo {
    @JsonField(name = "fu")
    public int forceUpdate;

    @JsonField(name = "pf")
    public int popFrequency;

    @JsonField(name = "vc")
    public int versionCode;

    @JsonField(name = "vn")
    public String versionName;

    @JsonField(name = "rn")
    public List<ReleaseNote> releaseNotes;

    @JsonField(name = "pc")
    public int preferChannel;

    @JsonField(name = "gu")
    public String googlePlayUrl;

    @JsonField(name = "du")
    public String downloadUrl;

    /**
     * Lists every field and quotes the strings; releaseNotes prints through the list's own
     * toString.
     */
    @Override
    public String toString() {
        return "UpdateInfo{forceUpdate=" + forceUpdate + ", popFrequency=" + popFrequency + ", versionCode="
                + versionCode + ", versionName='" + versionName + '\'' + ", releaseNotes=" + releaseNotes
                + ", preferChannel=" + preferChannel + ", googlePlayUrl='" + googlePlayUrl + '\'' + ", downloadUrl='"
                + downloadUrl + '\'' + '}';
    }
}
