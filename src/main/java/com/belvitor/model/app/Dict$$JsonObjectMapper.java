package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Handles download_url, icon, language, name and version. Other keys are ignored.
 */
public final class Dict$$JsonObjectMapper extends JsonMapper<Dict> {

  @Override
  public Dict parse(com.a.a.a.g jsonParser) throws IOException {
    Dict instance = new Dict();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input returns null instead of a Dict.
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
  public void parseField(Dict instance, String fieldName, com.a.a.a.g jsonParser) throws IOException {
    if ("download_url".equals(fieldName)) {
      instance.downloadUrl = jsonParser.a((String)null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.a((String)null);
    } else if ("language".equals(fieldName)) {
      instance.language = jsonParser.a((String)null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String)null);
    } else if ("version".equals(fieldName)) {
      // If the version key is absent, version stays 0.
      instance.version = jsonParser.m();
    } 
  }

  @Override
  public void serialize(Dict object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Null strings are left out of the output. version is always written, 0 included.
    if (object.downloadUrl != null) {
      jsonGenerator.a("download_url", object.downloadUrl);
    }
    if (object.icon != null) {
      jsonGenerator.a("icon", object.icon);
    }
    if (object.language != null) {
      jsonGenerator.a("language", object.language);
    }
    if (object.name != null) {
      jsonGenerator.a("name", object.name);
    }
    jsonGenerator.a("version", object.version);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
