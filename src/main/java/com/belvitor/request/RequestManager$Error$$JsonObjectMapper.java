package com.belvitor.request;

import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class RequestManager$Error$$JsonObjectMapper extends JsonMapper<RequestManager.Error> {
  @Override
  public RequestManager.Error parse(g jsonParser) throws IOException {
    com.belvitor.request.RequestManager.Error instance = new com.belvitor.request.RequestManager.Error();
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
  public void parseField(RequestManager.Error instance, String fieldName, g jsonParser) throws IOException {
    if ("errorCode".equals(fieldName)) {
      instance.errorCode = jsonParser.m();
    } else if ("errorMsg".equals(fieldName)) {
      instance.errorMsg = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(RequestManager.Error object, com.a.a.a.d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    jsonGenerator.a("errorCode", object.errorCode);
    if (object.errorMsg != null) {
      jsonGenerator.a("errorMsg", object.errorMsg);
    }

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
