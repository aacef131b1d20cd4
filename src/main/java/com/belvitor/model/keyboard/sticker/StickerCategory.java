/*
 * Sticker category read from JSON, adding preview and title to the inherited name, with a nested
 * CategoriesList wrapper for an object holding an array of categories.
 */
package com.belvitor.model.keyboard.sticker;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StickerCategory extends BaseCategory {
    public String preview;
    public String title;

    @Override
    public String toString() {
        return "StickerCategory{" +
               "name=" + name +
               ", title='" + title + '\'' +
               ", preview='" + preview + '\'' +
               '}';
    }

    /**
     * Two categories are equal only when this one has a non-null title that matches the other's.
     * Name and preview are ignored, and a category with a null title is unequal even to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StickerCategory)) {
            return false;
        }

        return title != null && title.equals(((StickerCategory) o).title);
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class CategoriesList {
        /**
         * Starts empty, so an object without a categories key still yields a non-null list.
         */
        public List<StickerCategory> categories = new ArrayList<>();

        @Override
        public String toString() {
            return "CategoriesList{" +
                   "categories=" + this.categories +
                   '}';
        }
    }
}
