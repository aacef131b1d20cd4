/*
 * Five fields bound to JSON keys by explicit @JsonField names; media is a list in which each
 * element maps keys to TenorMediaObject values, and a list entry or a map value may be null after
 * parsing.
 */
package com.belvitor.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@JsonObject
public class TenorGifObject implements Serializable {

    @JsonField(name = "id")
    public String tenorId;

    @JsonField(name = "itemurl")
    public String tenorItemUtl;

    @JsonField(name = "url")
    public String tenorUrl;

    @JsonField(name = "media")
    public List<HashMap<String, TenorMediaObject>> tenorMedia;

    @JsonField(name = "title")
    public String tenorTitle;
}
