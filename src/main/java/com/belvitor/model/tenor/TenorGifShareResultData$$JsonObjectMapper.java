package com.belvitor.model.tenor;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class TenorGifShareResultData$$JsonObjectMapper extends JsonMapper<TenorGifShareResultData> {

  @Override
  public TenorGifShareResultData parse(g jp) throws IOException {
    TenorGifShareResultData instance = new TenorGifShareResultData();
    if (jp.c() == null) {
      jp.a();
    }
    // Input whose value is not an object returns null instead of an instance.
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
  public void parseField(TenorGifShareResultData instance, String fieldName, g jp) throws IOException {
    // Keys other than status are ignored.
    if ("status".equals(fieldName)) {
      instance.status = jp.a((String) null);
    }
  }

  @Override
  public void serialize(TenorGifShareResultData object, d_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.c();
    // A null status is omitted entirely rather than written as JSON null.
    if (object.status != null) {
      jgen.a("status", object.status);
    }
    if (writeStartAndEnd) jgen.d();
  }
}
