package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PackageList$$JsonObjectMapper extends JsonMapper<PackageList> {
  private static final JsonMapper<PackageList.Packages> COM_VICT_MODEL_APP_PACKAGELIST_PACKAGES__JSONOBJECTMAPPER = LoganSquare.mapperFor(PackageList.Packages.class);

  @Override
  public PackageList parse(g jsonParser) throws IOException {
    PackageList instance = new PackageList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not an object yields null.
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
  public void parseField(PackageList instance, String fieldName, g jsonParser) throws IOException {
    if ("packages".equals(fieldName)) {
      // A non-array "packages" value sets the list to null. An absent key also leaves it null.
      if (jsonParser.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<PackageList.Packages> collection1 = new ArrayList<PackageList.Packages>();
        while (jsonParser.a() != com.a.a.a.j.END_ARRAY) {
          collection1.add(COM_VICT_MODEL_APP_PACKAGELIST_PACKAGES__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.packages = collection1;
      } else {
        instance.packages = null;
      }
    } else if ("size".equals(fieldName)) {
      // size is stored as read and is never checked against the length of packages.
      instance.size = jsonParser.m();
    }
  }

  @Override
  public void serialize(PackageList object, d_2 generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.c();
    }
    List<PackageList.Packages> lslist = object.packages;
    if (lslist != null) {
      generator.a("packages");
      generator.a();
      // Null entries are omitted, so the written array can be shorter than size.
      for (PackageList.Packages lsElement : lslist) {
        if (lsElement != null) {
          COM_VICT_MODEL_APP_PACKAGELIST_PACKAGES__JSONOBJECTMAPPER.serialize(lsElement, generator, true);
        }
      }
      generator.b();
    }
    // size is always written, as 0 when unset.
    generator.a("size", object.size);
    if (writeStartAndEnd) {
      generator.d();
    }
  }
}
