/*
 * Maps ConfigDomains.ViewDomains to a JSON object holding a "domains" array of Domain objects and
 * an integer "position". parse routes each field through parseField, which hands array elements to
 * the shared Domain mapper. serialize writes the list only when it is non-null, but always writes
 * position.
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

public final class ConfigDomains$ViewDomains$$JsonObjectMapper extends JsonMapper<ConfigDomains.ViewDomains> {
  /**
   * Fetched once and reused for every Domain element, both when parsing and when serializing.
   */
  private static final JsonMapper<ConfigDomains.Domain> COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER = LoganSquare.mapperFor(ConfigDomains.Domain.class);

  @Override
  public ConfigDomains.ViewDomains parse(JsonParser jsonParser) throws IOException {
    ConfigDomains.ViewDomains instance = new ConfigDomains.ViewDomains();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value yields null, which the ConfigDomains mapper then stores in its field.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the unread value of an unknown key; after the array branch the parser already sits
      // on END_ARRAY, so nothing more is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigDomains.ViewDomains instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("domains".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ConfigDomains.Domain> collection1 = new ArrayList<ConfigDomains.Domain>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ConfigDomains.Domain item1;
          // A null or non-object element parses to null and is still added to the list.
          item1 = COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.domains = collection1;
      } else {
        // A non-array value such as JSON null clears the list.
        instance.domains = null;
      }
    } else if ("position".equals(fieldName)) {
      // A numeric string such as "3" gives 3, and JSON null or unparseable text gives 0; when the
      // key is absent the field keeps its default of 0.
      instance.position = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ConfigDomains.ViewDomains object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<ConfigDomains.Domain> lcollection = object.domains;
    if (lcollection != null) {
      jsonGenerator.writeFieldName("domains");
      jsonGenerator.writeStartArray();
      for (ConfigDomains.Domain lobject : lcollection) {
        // Null entries are skipped, so they do not survive a round trip.
        if (lobject != null) {
          COM_VICT_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER.serialize(lobject, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // position is a primitive int, so it is written on every call, even when it is 0.
    jsonGenerator.writeNumberField("position", object.position);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
