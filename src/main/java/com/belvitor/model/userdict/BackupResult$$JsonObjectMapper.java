package com.belvitor.model.userdict;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class BackupResult$$JsonObjectMapper extends JsonMapper<BackupResult> {

  @Override
  public BackupResult parse(g jp) throws IOException {
    BackupResult instance = new BackupResult();
    if (jp.c() == null) {
      jp.a();
    }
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
  public void parseField(BackupResult instance, String fieldName, g jp) throws IOException {
    if ("result".equals(fieldName)) {
      // A missing result key leaves the value at 0, indistinguishable from an explicit 0.
      instance.result = jp.m();
    }
  }

  @Override
  public void serialize(BackupResult object, d_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.c();
    // Always written, because an int field has no null state to skip.
    jgen.a("result", object.result);
    if (writeStartAndEnd) jgen.d();
  }
}
