package com.belvitor.config;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class HotFixConfig$$JsonObjectMapper extends JsonMapper<HotFixConfig> {

  @Override
  public HotFixConfig parse(g jsonParser) throws IOException {
    HotFixConfig instance = new HotFixConfig();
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
  public void parseField(HotFixConfig instance, String fieldName, g jsonParser) throws IOException {
    if ("r".equals(fieldName)) {
      instance.revision = jsonParser.m();
    } else if ("u".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    } else if ("v".equals(fieldName)) {
      instance.version = jsonParser.m();
    }
  }

  @Override
  public void serialize(HotFixConfig object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    jsonGenerator.a("r", object.revision);
    if (object.url != null) {
      jsonGenerator.a("u", object.url);
    }
    jsonGenerator.a("v", object.version);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
