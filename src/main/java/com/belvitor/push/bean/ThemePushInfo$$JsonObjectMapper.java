/*
 * LoganSquare mapper for the top-level object whose "push_list" array holds ThemePushItems. Each
 * element is parsed and written by the ThemePushItem mapper, and fields other than push_list are
 * skipped.
 */
package com.belvitor.push.bean;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ThemePushInfo$$JsonObjectMapper extends JsonMapper<ThemePushInfo> {
  /**
   * Looked up once, when the class is initialized, and shared by parse and serialize.
   */
  private static final JsonMapper<ThemePushItem> THEME_PUSH_ITEM_MAPPER = LoganSquare.mapperFor(ThemePushItem.class);

  @Override
  public ThemePushInfo parse(JsonParser jsonParser) throws IOException {
    ThemePushInfo instance = new ThemePushInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThemePushInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("push_list".equals(fieldName)) {
      // A non-array value, such as null, sets pushList to null instead of leaving the previous
      // value.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ThemePushItem> collection1 = new ArrayList<ThemePushItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // An element that is not an object comes back as null and is still added. For example,
          // [{...}, 5] gives a list of an item and a null.
          ThemePushItem item1 = THEME_PUSH_ITEM_MAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.pushList = collection1;
      } else {
        instance.pushList = null;
      }
      return;
    }
  }

  @Override
  public void serialize(ThemePushInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<ThemePushItem> lslist = object.pushList;
    if (lslist != null) {
      jsonGenerator.writeFieldName("push_list");
      jsonGenerator.writeStartArray();
      for (ThemePushItem lstype : lslist) {
        // Null elements are left out when writing, so a list holding nulls comes back shorter
        // after a round trip.
        if (lstype != null) {
          THEME_PUSH_ITEM_MAPPER.serialize(lstype, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
