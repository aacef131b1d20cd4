/*
 * A LoganSquare JSON mapper for GifInfo. parse reads one JSON object field by field, and
 * parseField fills picInfo and tinyInfo through the Info mapper, reads type as an int and hands
 * every other field to the BaseItem mapper. serialize writes the same three fields and then lets
 * the parent mapper add BaseItem's fields inside the same object.
 */
package com.belvitor.inputmethod.keyboard.ui.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class GifInfo$$JsonObjectMapper extends JsonMapper<GifInfo> {
  private static final JsonMapper<BaseItem> parentObjectMapper = LoganSquare.mapperFor(BaseItem.class);
  private static final JsonMapper<Info> COM_VICT_INPUTMETHOD_KEYBOARD_UI_MODEL_INFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(Info.class);

  @Override
  public GifInfo parse(JsonParser jsonParser) throws IOException {
    GifInfo instance = new GifInfo();
    // A fresh parser has no current token yet, so it is advanced to the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as a JSON null or an array, is skipped and yields null
    // instead of a GifInfo.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array that the field handler left unread, so the next nextToken
      // lands on the following field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GifInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("picInfo".equals(fieldName)) {
      instance.picInfo = COM_VICT_INPUTMETHOD_KEYBOARD_UI_MODEL_INFO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("tinyInfo".equals(fieldName)) {
      instance.tinyInfo = COM_VICT_INPUTMETHOD_KEYBOARD_UI_MODEL_INFO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(GifInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null Info fields are left out rather than written as JSON null, while type is always
    // written, as 0 when unset.
    if (object.picInfo != null) {
      jsonGenerator.writeFieldName("picInfo");
      COM_VICT_INPUTMETHOD_KEYBOARD_UI_MODEL_INFO__JSONOBJECTMAPPER.serialize(object.picInfo, jsonGenerator, true);
    }
    if (object.tinyInfo != null) {
      jsonGenerator.writeFieldName("tinyInfo");
      COM_VICT_INPUTMETHOD_KEYBOARD_UI_MODEL_INFO__JSONOBJECTMAPPER.serialize(object.tinyInfo, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("type", object.type);

    // Passing false keeps the parent from opening or closing its own object, so its fields join
    // this one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
