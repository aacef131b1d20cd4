package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * Hand-written JSON mapping for MultiRecommendPopup. Unknown field names are ignored.
 */
public final class MultiRecommendPopup$$JsonObjectMapper extends JsonMapper<MultiRecommendPopup> {
  private static final JsonMapper<MultiRecommendPopupSticker> stickerMapper = LoganSquare.mapperFor(MultiRecommendPopupSticker.class);

  @Override
  public MultiRecommendPopup parse(g jsonParser) throws IOException {
    MultiRecommendPopup instance = new MultiRecommendPopup();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // A non-object value yields null, which the group mapper keeps in its list as is.
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(MultiRecommendPopup instance, String fieldName, g jsonParser) throws IOException {
    if ("sticker".equals(fieldName)) {
      instance.sticker = stickerMapper.parse(jsonParser);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(MultiRecommendPopup object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // A null sticker or type is left out entirely rather than written as a JSON null.
    if (object.sticker != null) {
      jsonGenerator.a("sticker");
      // Passes true because only the key has been written so far, and the nested object needs its
      // own braces.
      stickerMapper.serialize(object.sticker, jsonGenerator, true);
    }

    if (object.type != null) {
      jsonGenerator.a("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
