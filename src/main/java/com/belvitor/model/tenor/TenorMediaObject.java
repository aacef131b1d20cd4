/*
 * Serializable holder for one media entry; each field's @JsonField name gives its JSON key, so
 * tenorDims is read from and written to dims.
 */
package com.belvitor.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class TenorMediaObject  implements Serializable {
    @JsonField(name = "size")
    public int tenorSize;

    @JsonField(name = "dims")
    public int[] tenorDims;

    @JsonField(name = "url")
    public String tenorUrl;

    @JsonField(name = "preview")
    public String tenorPreview;

}
