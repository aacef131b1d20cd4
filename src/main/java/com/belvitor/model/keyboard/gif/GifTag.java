/*
 * Holds one GIF tag and a wrapper around a list of tags, marked so that LoganSquare maps every
 * non-private field to a JSON key of the same name. The matching mapper classes read and write
 * these public fields directly, so renaming a field changes its JSON key.
 */
package com.belvitor.model.keyboard.gif;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.belvitor.widget.viewpagerindicator.IndicatorItem;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifTag extends IndicatorItem {
    public int id;
    public String key;
    public String path;
    public String image;
    public String name;

    /**
     * Joins all five fields for logging; a null string prints as key='null'.
     */
    @Override
    public String toString() {
        return "GifTag{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", path='" + path + '\'' +
                ", image='" + image + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class GifTagList {
        @JsonField
        public List<GifTag> tagList = new ArrayList<>();

        @Override
        public String toString() {
            return "GifTagList{" +
                    "tagList=" + tagList +
                    '}';
        }
    }
}
