package com.belvitor.config;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class ReportConfig$$JsonObjectMapper extends JsonMapper<ReportConfig> {

  @Override
  public ReportConfig parse(g jsonParser) throws IOException {
    ReportConfig instance = new ReportConfig();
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
  public void parseField(ReportConfig instance, String fieldName, g jsonParser) throws IOException {
    if ("f".equals(fieldName)) {
      instance.frequency = jsonParser.m();
    }
  }

  @Override
  public void serialize(ReportConfig object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    jsonGenerator.a("f", object.frequency);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
