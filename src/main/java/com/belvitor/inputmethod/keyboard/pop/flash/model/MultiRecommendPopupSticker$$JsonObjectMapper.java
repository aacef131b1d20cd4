package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class MultiRecommendPopupSticker$$JsonObjectMapper extends JsonMapper<MultiRecommendPopupSticker> {
  private static final JsonMapper<MultiRecommendPopupSticker.KikaImage> COM_VICT_INPUTMETHOD_KEYBOARD_POP_FLASH_MODEL_MULTIRECOMMENDPOPUPSTICKER_KIKAIMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(MultiRecommendPopupSticker.KikaImage.class);

  @Override
  public MultiRecommendPopupSticker parse(g jsonParser) throws IOException {
    MultiRecommendPopupSticker instance = new MultiRecommendPopupSticker();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Fields may come in any order, and a repeated key overwrites the earlier value.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(MultiRecommendPopupSticker instance, String fieldName, g jsonParser) throws IOException {
    if ("iconUrl".equals(fieldName)) {
      instance.iconUrl = jsonParser.a((String) null);
    } else if ("image".equals(fieldName)) {
      instance.image = COM_VICT_INPUTMETHOD_KEYBOARD_POP_FLASH_MODEL_MULTIRECOMMENDPOPUPSTICKER_KIKAIMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.a((String) null);
    } else if ("packageId".equals(fieldName)) {
      instance.packageId = jsonParser.a((String) null);
    } else if ("sourceText".equals(fieldName)) {
      instance.sourceText = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(MultiRecommendPopupSticker object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Null strings and a null image are left out entirely. Reading such output back yields null
    // for them, the same as a missing key.
    if (object.iconUrl != null) {
      jsonGenerator.a("iconUrl", object.iconUrl);
    }
    if (object.image != null) {
      jsonGenerator.a("image");
      COM_VICT_INPUTMETHOD_KEYBOARD_POP_FLASH_MODEL_MULTIRECOMMENDPOPUPSTICKER_KIKAIMAGE__JSONOBJECTMAPPER.serialize(object.image, jsonGenerator, true);
    }
    if (object.key != null) {
      jsonGenerator.a("key", object.key);
    }
    if (object.packageId != null) {
      jsonGenerator.a("packageId", object.packageId);
    }
    if (object.sourceText != null) {
      jsonGenerator.a("sourceText", object.sourceText);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
