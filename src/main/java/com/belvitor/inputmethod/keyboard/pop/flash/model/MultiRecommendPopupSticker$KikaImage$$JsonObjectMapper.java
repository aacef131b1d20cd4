package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class MultiRecommendPopupSticker$KikaImage$$JsonObjectMapper extends JsonMapper<MultiRecommendPopupSticker.KikaImage> {
  @Override
  public MultiRecommendPopupSticker.KikaImage parse(g jsonParser) throws IOException {
    MultiRecommendPopupSticker.KikaImage instance = new MultiRecommendPopupSticker.KikaImage();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Keys may appear in any order, and unmatched ones are skipped without error.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(MultiRecommendPopupSticker.KikaImage instance, String fieldName, g jsonParser) throws IOException {
    // Absent keys keep the defaults: 0 for width, height and size, and null for url. A partial
    // object therefore fails isValid().
    if ("height".equals(fieldName)) {
      instance.height = jsonParser.m();
    } else if ("size".equals(fieldName)) {
      instance.size = jsonParser.n();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    } else if ("width".equals(fieldName)) {
      instance.width = jsonParser.m();
    }
  }

  @Override
  public void serialize(MultiRecommendPopupSticker.KikaImage object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Numbers are always written, even when 0. Only a null url is omitted.
    jsonGenerator.a("height", object.height);
    jsonGenerator.a("size", object.size);
    if (object.url != null) {
      jsonGenerator.a("url", object.url);
    }
    jsonGenerator.a("width", object.width);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
