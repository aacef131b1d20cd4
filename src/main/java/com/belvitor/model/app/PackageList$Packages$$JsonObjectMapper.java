package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps a single package entry. Only "packageName" is read, and other keys are not stored.
 */
public final class PackageList$Packages$$JsonObjectMapper extends JsonMapper<PackageList.Packages> {

  @Override
  public PackageList.Packages parse(g jsonParser) throws IOException {
    PackageList.Packages instance = new PackageList.Packages();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input, such as a bare string in the packages array, yields null rather than an
    // entry.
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
  public void parseField(PackageList.Packages instance, String fieldName, g jsonParser) throws IOException {
    if ("packageName".equals(fieldName)) {
      instance.packageName = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(PackageList.Packages object, d_2 generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.c();
    }
    // A null packageName produces an empty object, not a JSON null.
    if (object.packageName != null) {
      generator.a("packageName", object.packageName);
    }
    if (writeStartAndEnd) {
      generator.d();
    }
  }
}
