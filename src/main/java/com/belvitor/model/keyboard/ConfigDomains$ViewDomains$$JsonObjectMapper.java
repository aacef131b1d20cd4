package com.belvitor.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ConfigDomains$ViewDomains$$JsonObjectMapper extends JsonMapper<ConfigDomains.ViewDomains> {
  private static final JsonMapper<ConfigDomains.Domain> COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER = LoganSquare.mapperFor(ConfigDomains.Domain.class);

  @Override
  public ConfigDomains.ViewDomains parse(g jsonParser) throws IOException {
    ConfigDomains.ViewDomains instance = new ConfigDomains.ViewDomains();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigDomains.ViewDomains instance, String fieldName, g jsonParser) throws IOException {
    if ("domains".equals(fieldName)) {
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<ConfigDomains.Domain> collection1 = new ArrayList<ConfigDomains.Domain>();
        while (jsonParser.a() != j.END_ARRAY) {
          ConfigDomains.Domain item1;
          // A null from the element mapper is added as-is, so domains may contain nulls.
          item1 = COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.domains = collection1;
      } else {
        // Any value other than START_ARRAY, JSON null included, sets domains to null rather than
        // to an empty list.
        instance.domains = null;
      }
    } else if ("position".equals(fieldName)) {
      // When several "position" keys appear, the last one wins. When none appears, the field keeps
      // its default of 0.
      instance.position = jsonParser.m();
    }
  }

  @Override
  public void serialize(ConfigDomains.ViewDomains object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    List<ConfigDomains.Domain> lcollection = object.domains;
    if (lcollection != null) {
      jsonGenerator.a("domains");
      jsonGenerator.a();
      for (ConfigDomains.Domain lobject : lcollection) {
        // Null entries are dropped on write, so a round trip can shorten the list.
        if (lobject != null) {
          COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER.serialize(lobject, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }

    // Position is a primitive, so it is always written, even when 0. It gets no null check like
    // the list does.
    jsonGenerator.a("position", object.position);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
