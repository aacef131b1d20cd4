/*
 * Four string fields, each bound by an explicit @JsonField name to a JSON key that drops the tenor
 * prefix, for example tenorPath to "path".
 */
package com.belvitor.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class TenorCategoryObject implements Serializable {

    @JsonField(name = "searchterm")
    public String tenorSearchterm;

    @JsonField(name = "path")
    public String tenorPath;

    @JsonField(name = "image")
    public String tenorImage;

    @JsonField(name = "name")
    public String tenorName;
}
