/*
 * A pair of string fields, "data" and "newsId", read from and written to JSON under those names.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PullMsg {
    @JsonField
    public String data;
    @JsonField
    public String newsId;
}
