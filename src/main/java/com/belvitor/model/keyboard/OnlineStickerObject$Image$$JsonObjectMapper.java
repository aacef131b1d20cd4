package com.belvitor.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class OnlineStickerObject$Image$$JsonObjectMapper extends JsonMapper<OnlineStickerObject.Image> {
  @Override
  public OnlineStickerObject.Image parse(g jsonParser) throws IOException {
    OnlineStickerObject.Image instance = new OnlineStickerObject.Image();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not an object returns null, so the sticker's small or large field stays null.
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
  public void parseField(OnlineStickerObject.Image instance, String fieldName, g jsonParser) throws IOException {
    // Keys other than height, url and width are ignored. An absent width or height stays 0.
    if ("height".equals(fieldName)) {
      instance.height = jsonParser.m();
    }
    else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    }
    else if ("width".equals(fieldName)) {
      instance.width = jsonParser.m();
    }
  }

  @Override
  public void serialize(OnlineStickerObject.Image object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Height and width are always written, so an unknown size goes out as 0 rather than missing.
    // Url is written only when non-null.
    jsonGenerator.a("height", object.height);
    if (object.url != null) {
      jsonGenerator.a("url", object.url);
    }
    jsonGenerator.a("width", object.width);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
