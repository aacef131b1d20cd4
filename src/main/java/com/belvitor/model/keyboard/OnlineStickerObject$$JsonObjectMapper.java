/*
 * Converts OnlineStickerObject instances to and from JSON as a LoganSquare JsonMapper, using
 * Jackson's streaming parser and generator. parse walks one JSON object field by field and hands
 * each value to parseField, which fills the matching public field. The small and large images go
 * to the Image mapper held in a static field. serialize writes the same field names back and
 * leaves out any string, image or tag list that is null.
 */
package com.belvitor.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

public final class OnlineStickerObject$$JsonObjectMapper extends JsonMapper<OnlineStickerObject> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call for the small
   * and large images.
   */
  private static final JsonMapper<OnlineStickerObject.Image> COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(OnlineStickerObject.Image.class);

  @Override
  public OnlineStickerObject parse(JsonParser jsonParser) throws IOException {
    OnlineStickerObject instance = new OnlineStickerObject();
    // Lets parse start on a fresh parser that has no current token, or on one already positioned
    // at the object's opening brace, as when the Stickers mapper calls this for an array element.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as a JSON null or a number, is skipped whole and
    // yields null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField the parser may still sit on the start of an object or array that nobody
      // read, as for an unknown key. skipChildren jumps past it so the next nextToken lands on the
      // following field name. On a scalar or an already consumed END_OBJECT it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OnlineStickerObject instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString((String) null);
    }
    else if ("index".equals(fieldName)) {
      // A JSON null here reads as 0, and a key that never appears keeps the int default of 0.
      instance.index = jsonParser.getValueAsInt();
    }
    else if ("large".equals(fieldName)) {
      instance.large = COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("preview".equals(fieldName)) {
      instance.preview = jsonParser.getValueAsString((String) null);
    }
    else if ("small".equals(fieldName)) {
      instance.small = COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("source".equals(fieldName)) {
      instance.source = jsonParser.getValueAsString((String) null);
    }
    else if ("tags".equals(fieldName)) {
      // Only a JSON array fills tags. A null or any other value sets tags to null, while an absent
      // key leaves the empty list the constructor created.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1;
          // A JSON null element is stored as a null entry, so ["cat", null] gives a two-entry
          // list.
          item1 = jsonParser.getValueAsString((String) null);
          collection1.add(item1);
        }
        instance.tags = collection1;
      } else {
        instance.tags = null;
      }
    }
  }

  @Override
  public void serialize(OnlineStickerObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    // index has no null state, so it is written on every call, 0 included.
    jsonGenerator.writeNumberField("index", object.index);
    if (object.large != null) {
      jsonGenerator.writeFieldName("large");
      COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT_IMAGE__JSONOBJECTMAPPER.serialize(object.large, jsonGenerator, true);
    }
    if (object.preview != null) {
      jsonGenerator.writeStringField("preview", object.preview);
    }
    if (object.small != null) {
      jsonGenerator.writeFieldName("small");
      COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT_IMAGE__JSONOBJECTMAPPER.serialize(object.small, jsonGenerator, true);
    }
    if (object.source != null) {
      jsonGenerator.writeStringField("source", object.source);
    }
    java.util.List<String> lslist = object.tags;
    if (lslist != null) {
      jsonGenerator.writeFieldName("tags");
      jsonGenerator.writeStartArray();
      for (String lslistElement : lslist) {
        // Null entries are dropped here, so a parsed ["cat", null] serializes back as ["cat"].
        if (lslistElement != null) {
          jsonGenerator.writeString(lslistElement);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
