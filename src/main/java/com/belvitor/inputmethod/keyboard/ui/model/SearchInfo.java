/*
 * GifInfo subclass for search results. Its source is mapped to JSON, tag is not, and every
 * instance gets view type 4.
 */
package com.belvitor.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SearchInfo extends GifInfo {

    public String tag;
    @JsonField
    public String source;

    public SearchInfo() {
        super();
        setViewType(4);
    }
}
