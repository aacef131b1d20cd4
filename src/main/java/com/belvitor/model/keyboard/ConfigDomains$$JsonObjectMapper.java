package com.belvitor.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class ConfigDomains$$JsonObjectMapper extends JsonMapper<ConfigDomains> {
  private static final JsonMapper<ConfigDomains.ViewDomains> COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ConfigDomains.ViewDomains.class);

  @Override
  public ConfigDomains parse(g jsonParser) throws IOException {
    ConfigDomains instance = new ConfigDomains();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Whenever c() is not START_OBJECT, the result is null instead of an empty ConfigDomains.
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
  public void parseField(ConfigDomains instance, String fieldName, g jsonParser) throws IOException {
    // A view whose value is not an object parses to null. isValidConfig then treats it as absent.
    if ("default_view_domains".equals(fieldName)) {
      instance.defaultViewDomains = COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("match_view_domains".equals(fieldName)) {
      instance.matchViewDomains = COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ConfigDomains object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Each view that is present goes through the nested mapper with true. A null view is skipped.
    if (object.defaultViewDomains != null) {
      jsonGenerator.a("default_view_domains");
      COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.serialize(object.defaultViewDomains, jsonGenerator, true);
    }

    if (object.matchViewDomains != null) {
      jsonGenerator.a("match_view_domains");
      COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.serialize(object.matchViewDomains, jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
