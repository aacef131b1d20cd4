/*
 * Reads and writes ConfigDomains.Domain as a flat JSON object with three string keys:
 * "domain_name", "domain_url" and "source_url". The ViewDomains mapper calls it once for each
 * element of its "domains" array.
 */
package com.belvitor.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class ConfigDomains$Domain$$JsonObjectMapper extends JsonMapper<ConfigDomains.Domain> {
  @Override
  public ConfigDomains.Domain parse(JsonParser jsonParser) throws IOException {
    ConfigDomains.Domain instance = new ConfigDomains.Domain();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null for a non-object element, and the ViewDomains list keeps that null as an entry.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Unknown keys are ignored, and any nested value under them is skipped here.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigDomains.Domain instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("domain_name".equals(fieldName)) {
      // JSON null or a nested object or array gives null; other scalars give their text, such as
      // true becoming "true".
      instance.domainName = jsonParser.getValueAsString((String) null);
    } else if ("domain_url".equals(fieldName)) {
      instance.domainUrl = jsonParser.getValueAsString((String) null);
    } else if ("source_url".equals(fieldName)) {
      instance.sourceUrl = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(ConfigDomains.Domain object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Each null field is left out, so the output contains only the keys that have values.
    if (object.domainName != null) {
      jsonGenerator.writeStringField("domain_name", object.domainName);
    }

    if (object.domainUrl != null) {
      jsonGenerator.writeStringField("domain_url", object.domainUrl);
    }

    if (object.sourceUrl != null) {
      jsonGenerator.writeStringField("source_url", object.sourceUrl);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
