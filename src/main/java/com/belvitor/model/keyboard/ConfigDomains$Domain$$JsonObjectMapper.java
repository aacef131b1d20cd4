package com.belvitor.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class ConfigDomains$Domain$$JsonObjectMapper extends JsonMapper<ConfigDomains.Domain> {
  @Override
  public ConfigDomains.Domain parse(g jsonParser) throws IOException {
    ConfigDomains.Domain instance = new ConfigDomains.Domain();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Whenever c() is not START_OBJECT, this returns null, and ViewDomains adds that null to its
    // list.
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
  public void parseField(ConfigDomains.Domain instance, String fieldName, g jsonParser) throws IOException {
    // sourceUrl is carried through, but isValidConfig needs only domain_name and domain_url.
    if ("domain_name".equals(fieldName)) {
      instance.domainName = jsonParser.a((String) null);
    } else if ("domain_url".equals(fieldName)) {
      instance.domainUrl = jsonParser.a((String) null);
    } else if ("source_url".equals(fieldName)) {
      instance.sourceUrl = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(ConfigDomains.Domain object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Null fields are left out, so parsing the output leaves them null again.
    if (object.domainName != null) {
      jsonGenerator.a("domain_name", object.domainName);
    }

    if (object.domainUrl != null) {
      jsonGenerator.a("domain_url", object.domainUrl);
    }

    if (object.sourceUrl != null) {
      jsonGenerator.a("source_url", object.sourceUrl);
    }

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
