/*
 * Converts LayoutList objects to and from JSON. parse checks for an opening brace and passes each
 * pair to parseField. That method builds layoutList from the "layout_list" array, one element at a
 * time, through the shared LayoutItem mapper, and reads "name" as a string. serialize writes the
 * list first and then the name, leaving out whichever is null.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LayoutList$$JsonObjectMapper extends JsonMapper<LayoutList> {
  /**
   * Shared LayoutItem mapper used for every element of "layout_list", both when reading and when
   * writing.
   */
  private static final JsonMapper<LayoutItem> COM_VICT_MODEL_APP_LAYOUTITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(LayoutItem.class);

  @Override
  public LayoutList parse(JsonParser jsonParser) throws IOException {
    LayoutList instance = new LayoutList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object gives null. An array is skipped whole so the parser
    // stays aligned.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested content that parseField left unread, such as an object under an unknown key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LayoutList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("layout_list".equals(fieldName)) {
      // LayoutList gives the list no default, so a missing key and a non-array value both leave
      // layoutList null.
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        ArrayList<LayoutItem> collection1 = new ArrayList<LayoutItem>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          // The LayoutItem mapper returns null for an element that is not an object, so the list
          // can contain null entries.
          collection1.add(COM_VICT_MODEL_APP_LAYOUTITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.layoutList = collection1;
      } else {
        instance.layoutList = null;
      }
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(LayoutList object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    List<LayoutItem> lslist = object.layoutList;
    if (lslist != null) {
      generator.writeFieldName("layout_list");
      generator.writeStartArray();
      for (LayoutItem lsElement : lslist) {
        // Null entries are not written, so a parsed list with nulls loses them on output.
        if (lsElement != null) {
          COM_VICT_MODEL_APP_LAYOUTITEM__JSONOBJECTMAPPER.serialize(lsElement, generator, true);
        }
      }
      generator.writeEndArray();
    }
    if (object.name != null) {
      generator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
