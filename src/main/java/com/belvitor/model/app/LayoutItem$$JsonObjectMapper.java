package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps LayoutItem to and from JSON. Keys are matched by exact name, and keys not listed in
 * parseField are not stored.
 */
public final class LayoutItem$$JsonObjectMapper extends JsonMapper<LayoutItem> {
  private static final JsonMapper<Item> COM_VICT_MODEL_APP_ITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(Item.class);

  @Override
  public LayoutItem parse(g jsonParser) throws IOException {
    // Keys absent from the JSON keep the constructor defaults: 0 for type and prefer, null
    // strings, and an empty items list.
    LayoutItem instance = new LayoutItem();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not an object, including JSON null, yields null instead of a LayoutItem.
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
  public void parseField(LayoutItem instance, String fieldName, g jsonParser) throws IOException {
    if ("background".equals(fieldName)) {
      instance.background = jsonParser.a((String) null);
    } else if ("items".equals(fieldName)) {
      // A non-array value such as null replaces the default empty list with null. An empty array
      // gives an empty list.
      if (jsonParser.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<Item> collection1 = new ArrayList<Item>();
        while (jsonParser.a() != com.a.a.a.j.END_ARRAY) {
          collection1.add(COM_VICT_MODEL_APP_ITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.items = collection1;
      } else {
        instance.items = null;
      }
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.a((String) null);
    } else if ("prefer".equals(fieldName)) {
      instance.prefer = jsonParser.m();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.a((String) null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.m();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(LayoutItem object, d_2 generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.c();
    }
    // Null strings are left out of the output. The int fields prefer and type are always written,
    // even when 0.
    if (object.background != null) {
      generator.a("background", object.background);
    }
    List<Item> lslist = object.items;
    if (lslist != null) {
      generator.a("items");
      generator.a();
      // Null entries are dropped on output, so a round trip can shorten the list.
      for (Item lsElement : lslist) {
        if (lsElement != null) {
          COM_VICT_MODEL_APP_ITEM__JSONOBJECTMAPPER.serialize(lsElement, generator, true);
        }
      }
      generator.b();
    }
    if (object.key != null) {
      generator.a("key", object.key);
    }
    generator.a("prefer", object.prefer);
    if (object.title != null) {
      generator.a("title", object.title);
    }
    generator.a("type", object.type);
    if (object.url != null) {
      generator.a("url", object.url);
    }
    if (writeStartAndEnd) {
      generator.d();
    }
  }
}
