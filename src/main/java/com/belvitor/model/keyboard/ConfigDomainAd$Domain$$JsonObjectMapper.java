package com.belvitor.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class ConfigDomainAd$Domain$$JsonObjectMapper extends JsonMapper<ConfigDomainAd.Domain> {
  @Override
  public ConfigDomainAd.Domain parse(g jsonParser) throws IOException {
    ConfigDomainAd.Domain instance = new ConfigDomainAd.Domain();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // A non-object value gives null, and ConfigDomainAd's list mapper adds that null unchanged.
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

  /**
   * Keys are matched exactly, case included. Any other key leaves the instance untouched.
   */
  @Override
  public void parseField(ConfigDomainAd.Domain instance, String fieldName, g jsonParser) throws IOException {
    if ("domain_ad_url".equals(fieldName)) {
      instance.domainAdUrl = jsonParser.a((String) null);
    } else if ("domain_url".equals(fieldName)) {
      instance.domainUrl = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(ConfigDomainAd.Domain object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Null fields are left out, so parsing the output leaves them null again.
    if (object.domainAdUrl != null) {
      jsonGenerator.a("domain_ad_url", object.domainAdUrl);
    }

    if (object.domainUrl != null) {
      jsonGenerator.a("domain_url", object.domainUrl);
    }

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
