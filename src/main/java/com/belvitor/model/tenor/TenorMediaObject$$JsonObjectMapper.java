package com.belvitor.model.tenor;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;

public final class TenorMediaObject$$JsonObjectMapper extends JsonMapper<TenorMediaObject> {

  @Override
  public TenorMediaObject parse(g jp) throws IOException {
    TenorMediaObject instance = new TenorMediaObject();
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
  public void parseField(TenorMediaObject instance, String fieldName, g jp) throws IOException {
    if ("dims".equals(fieldName)) {
      if (jp.c() == j.START_ARRAY) {
        // Integers are gathered in a list first because the count is unknown until the array ends;
        // for example [480, 270] becomes an int[2].
        ArrayList<Integer> collection1 = new ArrayList<Integer>();
        while (jp.a() != j.END_ARRAY) {
          int item1;
          item1 = jp.m();
          collection1.add(item1);        }
        int index1 = 0;
        instance.tenorDims = new int[collection1.size()];
        for (int item1 : collection1) {
            instance.tenorDims[index1] = item1;
            index1++;
        }
      } else {
        // A non-array dims value, such as JSON null, leaves tenorDims null.
        instance.tenorDims = null;
      }
    } else if ("preview".equals(fieldName)) {
      instance.tenorPreview = jp.a((String) null);
    } else if ("size".equals(fieldName)) {
      // A missing size key leaves tenorSize at 0.
      instance.tenorSize = jp.m();
    } else if ("url".equals(fieldName)) {
      instance.tenorUrl = jp.a((String) null);
    }
  }

  @Override
  public void serialize(TenorMediaObject object, d_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.c();
    int[] lslist = object.tenorDims;
    if (lslist != null) {
      jgen.a("dims");
      jgen.a();
      for (int lslistItem : lslist) {
        jgen.b(lslistItem);
      }
      jgen.b();
    }
    if (object.tenorPreview != null) {
      jgen.a("preview", object.tenorPreview);
    }
    // size is always written, even when 0, since an int cannot be absent.
    jgen.a("size", object.tenorSize);
    if (object.tenorUrl != null) {
      jgen.a("url", object.tenorUrl);
    }
    if (writeStartAndEnd) jgen.d();
  }
}
