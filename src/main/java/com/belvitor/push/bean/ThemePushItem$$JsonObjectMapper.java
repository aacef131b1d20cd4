/*
 * LoganSquare mapper for one ThemePushItem. parseField matches each of the ten JSON field names to
 * a member. The title and subTitle arrays are parsed element by element through the PushTitle
 * mapper. serialize writes the same names back, omitting null strings and lists.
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

public final class ThemePushItem$$JsonObjectMapper extends JsonMapper<ThemePushItem> {
  private static final JsonMapper<PushTitle> PUSH_TITLE_MAPPER = LoganSquare.mapperFor(PushTitle.class);

  @Override
  public ThemePushItem parse(JsonParser jsonParser) throws IOException {
    ThemePushItem instance = new ThemePushItem();
    // A fresh parser has no current token yet, so it is advanced once.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // skipChildren after each field skips nested values that parseField left unread, which keeps
    // the loop on field names.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThemePushItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("endTime".equals(fieldName)) {
      instance.endTime = jsonParser.getValueAsString((String) null);
      return;
    }
    if ("forceOpen".equals(fieldName)) {
      // getValueAsInt returns 0 for JSON null or for values it cannot convert. A missing field
      // also leaves the default of 0.
      instance.forceOpen = jsonParser.getValueAsInt();
      return;
    }
    if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString((String) null);
      return;
    }
    if ("img1".equals(fieldName)) {
      instance.img1 = jsonParser.getValueAsString((String) null);
      return;
    }
    if ("pubId".equals(fieldName)) {
      // pubId becomes the notification id, so an absent pubId leaves it at 0 and every such item
      // shares that id.
      instance.pubId = jsonParser.getValueAsInt();
      return;
    }
    if ("startTime".equals(fieldName)) {
      instance.startTime = jsonParser.getValueAsString((String) null);
      return;
    }
    if ("subTitle".equals(fieldName)) {
      // A non-array value sets the list to null. Array elements that are not objects become null
      // entries, which showNotification's loops would dereference.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<PushTitle> collection2 = new ArrayList<PushTitle>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          PushTitle item2 = PUSH_TITLE_MAPPER.parse(jsonParser);
          collection2.add(item2);
        }
        instance.subTitle = collection2;
      } else {
        instance.subTitle = null;
      }
      return;
    }
    if ("themeKey".equals(fieldName)) {
      instance.themeKey = jsonParser.getValueAsString((String) null);
      return;
    }
    if ("themePkgName".equals(fieldName)) {
      instance.themePkgName = jsonParser.getValueAsString((String) null);
      return;
    }
    if ("title".equals(fieldName)) {
      // This follows the same rule as subTitle: an array becomes a list, and any other value sets
      // title to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<PushTitle> collection3 = new ArrayList<PushTitle>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          PushTitle item3 = PUSH_TITLE_MAPPER.parse(jsonParser);
          collection3.add(item3);
        }
        instance.title = collection3;
      } else {
        instance.title = null;
      }
      return;
    }
  }

  @Override
  public void serialize(ThemePushItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.endTime != null) {
      jsonGenerator.writeStringField("endTime", object.endTime);
    }
    // The int fields are always written, even when 0, while strings and lists are written only
    // when they are non-null.
    jsonGenerator.writeNumberField("forceOpen", object.forceOpen);
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    if (object.img1 != null) {
      jsonGenerator.writeStringField("img1", object.img1);
    }
    jsonGenerator.writeNumberField("pubId", object.pubId);
    if (object.startTime != null) {
      jsonGenerator.writeStringField("startTime", object.startTime);
    }
    List<PushTitle> lslist = object.subTitle;
    if (lslist != null) {
      jsonGenerator.writeFieldName("subTitle");
      jsonGenerator.writeStartArray();
      for (PushTitle lstype : lslist) {
        // Null entries are skipped, so they do not survive a round trip.
        if (lstype != null) {
          PUSH_TITLE_MAPPER.serialize(lstype, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.themeKey != null) {
      jsonGenerator.writeStringField("themeKey", object.themeKey);
    }
    if (object.themePkgName != null) {
      jsonGenerator.writeStringField("themePkgName", object.themePkgName);
    }
    List<PushTitle> lslist1 = object.title;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("title");
      jsonGenerator.writeStartArray();
      for (PushTitle lstype1 : lslist1) {
        if (lstype1 != null) {
          PUSH_TITLE_MAPPER.serialize(lstype1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
