package com.belvitor.update;

import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps UpdateConfig to and from JSON field by field.
 */
public final class UpdateConfig$$JsonObjectMapper extends JsonMapper<UpdateConfig> {
  @Override
  public UpdateConfig parse(g jsonParser) throws IOException {
    UpdateConfig instance = new UpdateConfig();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not a JSON object yields null, not an empty UpdateConfig.
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Each key is handed to parseField once its value token is current. Keys that are missing
    // leave ints at 0 and strings at null.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(UpdateConfig instance, String fieldName, g jsonParser) throws IOException {
    // Unknown keys match no branch and are ignored.
    if ("hasNew".equals(fieldName)) {
      instance.hasNew = jsonParser.m();
    } else if ("releaseNote".equals(fieldName)) {
      instance.releaseNote = jsonParser.a((String) null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    } else if ("versionCode".equals(fieldName)) {
      instance.versionCode = jsonParser.m();
    } else if ("versionName".equals(fieldName)) {
      instance.versionName = jsonParser.a((String) null);
    }
  }

  /**
   * With writeStartAndEnd false, only the fields are written, for embedding in an enclosing
   * object.
   */
  @Override
  public void serialize(UpdateConfig object, com.a.a.a.d_2 generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.c();
    }
    // Ints are always written; null strings are omitted, and parsing leaves absent strings null,
    // so a round trip keeps them null.
    generator.a("hasNew", object.hasNew);
    if (object.releaseNote != null) {
      generator.a("releaseNote", object.releaseNote);
    }
    if (object.url != null) {
      generator.a("url", object.url);
    }
    generator.a("versionCode", object.versionCode);
    if (object.versionName != null) {
      generator.a("versionName", object.versionName);
    }
    if (writeStartAndEnd) {
      generator.d();
    }
  }
}
