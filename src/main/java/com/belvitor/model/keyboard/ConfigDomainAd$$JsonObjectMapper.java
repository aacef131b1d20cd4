/*
 * Converts ConfigDomainAd to and from JSON with Jackson's streaming parser and generator. Its one
 * key, "domain_ads", is an array whose elements are handed to the Domain mapper. parse walks the
 * object's fields and passes each one to parseField, and serialize writes the list back out.
 */
package com.belvitor.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ConfigDomainAd$$JsonObjectMapper extends JsonMapper<ConfigDomainAd> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call for the list
   * elements.
   */
  private static final JsonMapper<ConfigDomainAd.Domain> COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINAD_DOMAIN__JSONOBJECTMAPPER = LoganSquare.mapperFor(ConfigDomainAd.Domain.class);

  @Override
  public ConfigDomainAd parse(JsonParser jsonParser) throws IOException {
    ConfigDomainAd instance = new ConfigDomainAd();
    // A fresh parser has no current token yet, so it is advanced once; a parser already positioned
    // by an outer mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as JSON null or a string, is skipped and yields null rather
    // than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of any nested value that parseField did not consume, such as the value of
      // an unknown key, so the next nextToken lands on a field name or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigDomainAd instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("domain_ads".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ConfigDomainAd.Domain> collection1 = new ArrayList<ConfigDomainAd.Domain>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ConfigDomainAd.Domain item1;
          // A non-object element such as null comes back as null and is still added, so [null,
          // {...}] gives a two-entry list.
          item1 = COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINAD_DOMAIN__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.domainsAds = collection1;
      } else {
        // A non-array value, including JSON null, clears the list rather than keeping an earlier
        // one.
        instance.domainsAds = null;
      }
    }
  }

  @Override
  public void serialize(ConfigDomainAd object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<ConfigDomainAd.Domain> lcollection = object.domainsAds;
    // A null list leaves the key out entirely, while an empty list writes [].
    if (lcollection != null) {
      jsonGenerator.writeFieldName("domain_ads");
      jsonGenerator.writeStartArray();
      for (ConfigDomainAd.Domain lobject : lcollection) {
        // Null entries are dropped, so a list parsed from [null, {...}] is written back with one
        // element.
        if (lobject != null) {
          COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINAD_DOMAIN__JSONOBJECTMAPPER.serialize(lobject, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
