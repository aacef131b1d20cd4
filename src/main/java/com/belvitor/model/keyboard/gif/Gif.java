package com.belvitor.model.keyboard.gif;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * An entry of GifSticker's "gifList". No field of it is read anywhere, so none is mapped: its
 * mapper reads any JSON object body and writes {}.
 */
@JsonObject
public class Gif {
}
