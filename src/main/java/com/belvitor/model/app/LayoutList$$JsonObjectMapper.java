package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps LayoutList. Only "layout_list" and "name" are read, and other keys are not stored.
 */
public final class LayoutList$$JsonObjectMapper extends JsonMapper<LayoutList> {
  private static final JsonMapper<LayoutItem> COM_VICT_MODEL_APP_LAYOUTITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(LayoutItem.class);

  @Override
  public LayoutList parse(g jsonParser) throws IOException {
    LayoutList instance = new LayoutList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not a JSON object yields null rather than an empty LayoutList.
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
  public void parseField(LayoutList instance, String fieldName, g jsonParser) throws IOException {
    if ("layout_list".equals(fieldName)) {
      // A non-array value sets layoutList to null. An empty array gives an empty list.
      if (jsonParser.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<LayoutItem> collection1 = new ArrayList<LayoutItem>();
        while (jsonParser.a() != com.a.a.a.j.END_ARRAY) {
          collection1.add(COM_VICT_MODEL_APP_LAYOUTITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.layoutList = collection1;
      } else {
        instance.layoutList = null;
      }
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(LayoutList object, d_2 generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.c();
    }
    List<LayoutItem> lslist = object.layoutList;
    if (lslist != null) {
      generator.a("layout_list");
      generator.a();
      // Null entries are dropped on output, so the written array can be shorter than the list.
      for (LayoutItem lsElement : lslist) {
        if (lsElement != null) {
          COM_VICT_MODEL_APP_LAYOUTITEM__JSONOBJECTMAPPER.serialize(lsElement, generator, true);
        }
      }
      generator.b();
    }
    // name is left out entirely when null rather than written as JSON null.
    if (object.name != null) {
      generator.a("name", object.name);
    }
    if (writeStartAndEnd) {
      generator.d();
    }
  }
}
