package com.belvitor.config;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class CommonConfig$$JsonObjectMapper extends JsonMapper<CommonConfig> {

  @Override
  public CommonConfig parse(g jsonParser) throws IOException {
    CommonConfig instance = new CommonConfig();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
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
  public void parseField(CommonConfig instance, String fieldName, g jsonParser) throws IOException {
    if ("k".equals(fieldName)) {
      instance.keepAliveCount = jsonParser.m();
    } else if ("w".equals(fieldName)) {
      instance.waitInterval = jsonParser.m();
    }
  }

  @Override
  public void serialize(CommonConfig object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    jsonGenerator.a("k", object.keepAliveCount);
    jsonGenerator.a("w", object.waitInterval);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
