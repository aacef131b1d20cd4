/*
 * Image metadata bean with a url and three integers. LoganSquare maps the annotated public fields
 * directly, and Serializable lets instances pass through Java serialization.
 */
package com.belvitor.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class Info implements Serializable {
    @JsonField
    public int height;
    @JsonField
    public int size;
    @JsonField
    public String url;
    @JsonField
    public int width;

    @Override
    public String toString() {
        return "Info [url=" + url + ", height=" + height + ", width=" + width +
                ", size=" + size + "]";
    }
}
