package com.belvitor.model.userdict;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class RestoreResult$$JsonObjectMapper extends JsonMapper<RestoreResult> {

  @Override
  public RestoreResult parse(g jp) throws IOException {
    RestoreResult instance = new RestoreResult();
    if (jp.c() == null) {
      jp.a();
    }
    // Non-object input returns null, so callers must check before reading dict.
    if (jp.c() != j.START_OBJECT) {
      jp.b();
      return null;
    }
    while (jp.a() != j.END_OBJECT) {
      String fieldName = jp.d();
      jp.a();
      parseField(instance, fieldName, jp);
      jp.b();
    }
    return instance;
  }

  @Override
  public void parseField(RestoreResult instance, String fieldName, g jp) throws IOException {
    if ("dict".equals(fieldName)) {
      instance.dict = jp.a((String) null);
    }
  }

  @Override
  public void serialize(RestoreResult object, d_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.c();
    // A null dict is omitted from the output rather than written as JSON null.
    if (object.dict != null) {
      jgen.a("dict", object.dict);
    }
    if (writeStartAndEnd) jgen.d();
  }
}
