package com.belvitor.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class SupportAppContent$$JsonObjectMapper extends JsonMapper<SupportAppContent> {
  @Override
  public SupportAppContent parse(g jsonParser) throws IOException {
    SupportAppContent instance = new SupportAppContent();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not an object returns null, not an empty instance.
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
  public void parseField(SupportAppContent instance, String fieldName, g jsonParser) throws IOException {
    // Keys must match the snake_case names from @JsonField. CamelCase keys such as coverUrl are
    // ignored.
    if ("cover_url".equals(fieldName)) {
      instance.coverUrl = jsonParser.a((String) null);
    }
    else if ("key".equals(fieldName)) {
      instance.key = jsonParser.a((String) null);
    }
    else if ("open_url".equals(fieldName)) {
      instance.openUrl = jsonParser.a((String) null);
    }
    else if ("share_url".equals(fieldName)) {
      instance.shareUrl = jsonParser.a((String) null);
    }
    else if ("type".equals(fieldName)) {
      instance.type = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(SupportAppContent object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Null fields are skipped, so they come back as absent keys, and parsing them again leaves
    // them null.
    if (object.coverUrl != null) {
      jsonGenerator.a("cover_url", object.coverUrl);
    }
    if (object.key != null) {
      jsonGenerator.a("key", object.key);
    }
    if (object.openUrl != null) {
      jsonGenerator.a("open_url", object.openUrl);
    }
    if (object.shareUrl != null) {
      jsonGenerator.a("share_url", object.shareUrl);
    }
    if (object.type != null) {
      jsonGenerator.a("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
