package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps PullMsg. Only "data" and "newsId" are read, and other keys are not stored.
 */
public final class PullMsg$$JsonObjectMapper extends JsonMapper<PullMsg> {

  @Override
  public PullMsg parse(g jsonParser) throws IOException {
    PullMsg instance = new PullMsg();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input yields null instead of an empty message.
    if (jsonParser.c() != com.a.a.a.j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != com.a.a.a.j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(PullMsg instance, String fieldName, g jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = jsonParser.a((String) null);
    } else if ("newsId".equals(fieldName)) {
      instance.newsId = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(PullMsg object, d_2 generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.c();
    }
    // Null fields are omitted, so a message with neither field set serializes as an empty object.
    if (object.data != null) {
      generator.a("data", object.data);
    }
    if (object.newsId != null) {
      generator.a("newsId", object.newsId);
    }
    if (writeStartAndEnd) {
      generator.d();
    }
  }
}
