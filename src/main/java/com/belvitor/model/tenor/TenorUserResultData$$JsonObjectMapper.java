package com.belvitor.model.tenor;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class TenorUserResultData$$JsonObjectMapper extends JsonMapper<TenorUserResultData> {

  @Override
  public TenorUserResultData parse(g jp) throws IOException {
    TenorUserResultData instance = new TenorUserResultData();
    if (jp.c() == null) {
      jp.a();
    }
    // A value that is not an object returns null rather than an empty instance.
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
  public void parseField(TenorUserResultData instance, String fieldName, g jp) throws IOException {
    if ("anon_id".equals(fieldName)) {
      instance.anonId = jp.a((String) null);
    }
  }

  @Override
  public void serialize(TenorUserResultData object, d_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.c();
    // A null anonId is left out of the output instead of written as null.
    if (object.anonId != null) {
      jgen.a("anon_id", object.anonId);
    }
    if (writeStartAndEnd) jgen.d();
  }
}
