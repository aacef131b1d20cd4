package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Handles the keys cover, description, icon, id, key, link and name. Unknown keys are ignored.
 */
public final class Designer$$JsonObjectMapper extends JsonMapper<Designer> {

  @Override
  public Designer parse(com.a.a.a.g jsonParser) throws IOException {
    Designer instance = new Designer();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input returns null instead of a Designer.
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
  public void parseField(Designer instance, String fieldName, com.a.a.a.g jsonParser) throws IOException {
    if ("cover".equals(fieldName)) {
      instance.cover = jsonParser.a((String)null);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.a((String)null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.a((String)null);
    } else if ("id".equals(fieldName)) {
      // If the id key is absent, id keeps its default of 0.
      instance.id = jsonParser.m();
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.a((String)null);
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.a((String)null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String)null);
    } 
  }

  @Override
  public void serialize(Designer object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Null strings are left out of the output, while id is always written, even as 0. Keys go out
    // in alphabetical order.
    if (object.cover != null) {
      jsonGenerator.a("cover", object.cover);
    }
    if (object.description != null) {
      jsonGenerator.a("description", object.description);
    }
    if (object.icon != null) {
      jsonGenerator.a("icon", object.icon);
    }
    jsonGenerator.a("id", object.id);
    if (object.key != null) {
      jsonGenerator.a("key", object.key);
    }
    if (object.link != null) {
      jsonGenerator.a("link", object.link);
    }
    if (object.name != null) {
      jsonGenerator.a("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
