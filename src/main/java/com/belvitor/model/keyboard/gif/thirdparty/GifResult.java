/*
 * A page of GIF results as read from JSON: the items under the key results, plus the next and
 * weburl strings.
 */
package com.belvitor.model.keyboard.gif.thirdparty;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifResult {
    @JsonField
    public String next;
    @JsonField
    public String weburl;
    @JsonField(name = "results")
    public List<GifThirdParty> gifThirdPartyList;
}
