package com.belvitor.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Base of GifInfo and SearchInfo. id is read and written through the subclasses' mappers; the
 * view type (1 for GifInfo, 4 for SearchInfo) is set by their constructors and is not JSON.
 */
@JsonObject
public class BaseItem {
    @JsonField
    public String id;
    private int viewType;

    public BaseItem() {
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
