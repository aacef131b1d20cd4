package com.belvitor.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class StickerPushCount$$JsonObjectMapper extends JsonMapper<StickerPushCount> {
  @Override
  public StickerPushCount parse(g jsonParser) throws IOException {
    StickerPushCount instance = new StickerPushCount();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not an object returns null rather than a count of 0.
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
  public void parseField(StickerPushCount instance, String fieldName, g jsonParser) throws IOException {
    if ("pushCount".equals(fieldName)) {
      // Only pushCount is read. Any other key is ignored, and a missing pushCount leaves it at 0.
      instance.pushCount = jsonParser.m();
    }
  }

  @Override
  public void serialize(StickerPushCount object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Always written, even when 0, so a serialized count is never absent.
    jsonGenerator.a("pushCount", object.pushCount);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
