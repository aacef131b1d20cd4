/*
 * Plain JSON model holding a list of Gif and a list of OnlineStickerObject under the keys
 * "gifList" and "stickerList".
 */
package com.belvitor.model.keyboard;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.belvitor.model.keyboard.gif.Gif;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifSticker {

    public List<Gif> gifList;
    public List<OnlineStickerObject> stickerList;
}
