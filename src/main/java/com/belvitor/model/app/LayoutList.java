/*
 * A named list of LayoutItem entries, with the list bound to the JSON key "layout_list" and the
 * name to "name".
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class LayoutList {

    @JsonField(name = "layout_list")
    public List<LayoutItem> layoutList;

    @JsonField
    public String name;


}
