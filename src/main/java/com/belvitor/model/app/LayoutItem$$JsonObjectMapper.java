/*
 * Converts LayoutItem objects to and from JSON with Jackson's streaming parser and generator.
 * parse places the parser on the opening brace, then passes each name/value pair to parseField,
 * which sets the matching field. Each element of "items" is handed to the shared Item mapper.
 * serialize writes the same keys in the opposite direction: it leaves out null strings and a null
 * list, and it always writes the two int fields. parseField ignores keys it does not recognise.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LayoutItem$$JsonObjectMapper extends JsonMapper<LayoutItem> {
  /**
   * Looked up once when the class loads and shared by every nested "items" element, for both
   * parsing and writing.
   */
  private static final JsonMapper<Item> COM_VICT_MODEL_APP_ITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(Item.class);

  @Override
  public LayoutItem parse(JsonParser jsonParser) throws IOException {
    LayoutItem instance = new LayoutItem();
    // A fresh parser has no current token yet. Advancing once lets parse accept a fresh parser as
    // well as one already sitting on an object's first token, as it is when called for a list
    // element.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as a JSON null or a number, gives null rather than a
    // LayoutItem. skipChildren steps past the value if it is an array.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value so that parseField reads the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over an object or array value that parseField did not consume, such as one under an
      // unknown key, so the loop resumes at the next name. It does nothing on scalars or on the
      // END_ARRAY left by a fully read list.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LayoutItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("background".equals(fieldName)) {
      instance.background = jsonParser.getValueAsString((String) null);
    } else if ("items".equals(fieldName)) {
      // A value that is not an array, such as null, replaces the constructor's empty list with
      // null. A missing key leaves the empty list in place.
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        ArrayList<Item> collection1 = new ArrayList<Item>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          // An element that is not an object makes the Item mapper return null, and that null is
          // added to the list.
          collection1.add(COM_VICT_MODEL_APP_ITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.items = collection1;
      } else {
        instance.items = null;
      }
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString((String) null);
    } else if ("prefer".equals(fieldName)) {
      // getValueAsInt yields 0 when the value can't be converted, for example a non-numeric
      // string.
      instance.prefer = jsonParser.getValueAsInt();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString((String) null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(LayoutItem object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    if (object.background != null) {
      generator.writeStringField("background", object.background);
    }
    List<Item> lslist = object.items;
    if (lslist != null) {
      generator.writeFieldName("items");
      generator.writeStartArray();
      for (Item lsElement : lslist) {
        // Null entries are dropped, so a list parsed with null entries is written back shorter.
        if (lsElement != null) {
          COM_VICT_MODEL_APP_ITEM__JSONOBJECTMAPPER.serialize(lsElement, generator, true);
        }
      }
      generator.writeEndArray();
    }
    if (object.key != null) {
      generator.writeStringField("key", object.key);
    }
    // Written unconditionally, so a "prefer" key that was missing on input comes out as 0.
    generator.writeNumberField("prefer", object.prefer);
    if (object.title != null) {
      generator.writeStringField("title", object.title);
    }
    generator.writeNumberField("type", object.type);
    if (object.url != null) {
      generator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
