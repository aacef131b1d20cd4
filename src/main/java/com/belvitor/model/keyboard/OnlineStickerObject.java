/*
 * Plain data holders for stickers: a sticker with two image sizes, an index, text fields and tags;
 * a Stickers list wrapper; and an Image with a url and size. Every field is non-private so
 * LoganSquare picks it up, and the mappers fill the fields after calling the no-argument
 * constructors. A sticker's identity rests on its id alone.
 */
package com.belvitor.model.keyboard;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class OnlineStickerObject {

    public Image small;
    public Image large;
    public int index;
    public String id;
    public String source;
    public String preview;
    /**
     * Starts empty rather than null, so a parsed object without a tags key still has a usable
     * list.
     */
    public List<String> tags = new ArrayList<>();

    public OnlineStickerObject() {
    }

    @Override
    public String toString() {
        return "OnlineStickerObject{" +
                "small=" + small +
                ", large=" + large +
                ", index='" + index + '\'' +
                ", id='" + id + '\'' +
                ", source='" + source + '\'' +
                ", preview='" + preview + '\'' +
                ", tags=" + tags +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the other object's id is non-null and matches this id, so two stickers
        // that both have null ids compare unequal.
        if(!(o instanceof OnlineStickerObject)) return false;
        String sId = ((OnlineStickerObject) o).id;
        if(sId != null && sId.equals(id)) return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only id, in line with equals: equal stickers share an id and therefore a hash.
        return id != null ? id.hashCode() : 0;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Stickers {
        public List<OnlineStickerObject> stickers = new ArrayList<>();

        public Stickers() {
        }

        @Override
        public String toString() {
            return "Stickers{" +
                    "stickers=" + stickers +
                    '}';
        }
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Image {
        public String url;
        public int width;
        public int height;

        public Image() {
        }

        @Override
        public String toString() {
            return "Image{" +
                    "url='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
