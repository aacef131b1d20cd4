/*
 * Category that carries only a name, on top of IndicatorItem; StickerCategory extends it with
 * preview and title.
 */
package com.belvitor.model.keyboard.sticker;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.belvitor.widget.viewpagerindicator.IndicatorItem;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class BaseCategory extends IndicatorItem {
    public String name;
}
