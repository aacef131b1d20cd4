/*
 * Reads and writes ConfigDomainAd.Domain as a flat JSON object with the string keys
 * "domain_ad_url" and "domain_url". The ConfigDomainAd mapper calls parse once per array element,
 * and calls serialize with writeStartAndEnd true so that this mapper writes the braces.
 */
package com.belvitor.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class ConfigDomainAd$Domain$$JsonObjectMapper extends JsonMapper<ConfigDomainAd.Domain> {
  @Override
  public ConfigDomainAd.Domain parse(JsonParser jsonParser) throws IOException {
    ConfigDomainAd.Domain instance = new ConfigDomainAd.Domain();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value returns null, which the list mapper still stores as an entry.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Keys other than the two known ones set nothing, and any nested value under them is skipped
      // here.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigDomainAd.Domain instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("domain_ad_url".equals(fieldName)) {
      // getValueAsString gives null for JSON null or a nested object or array, and the text of any
      // other scalar, so 5 becomes "5".
      instance.domainAdUrl = jsonParser.getValueAsString((String) null);
    } else if ("domain_url".equals(fieldName)) {
      instance.domainUrl = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(ConfigDomainAd.Domain object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null fields are left out, so parsing the output again leaves them null.
    if (object.domainAdUrl != null) {
      jsonGenerator.writeStringField("domain_ad_url", object.domainAdUrl);
    }

    if (object.domainUrl != null) {
      jsonGenerator.writeStringField("domain_url", object.domainUrl);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
