/*
 * Maps OnlineStickerObject.Stickers, a wrapper whose one field is a list of stickers, to and from
 * JSON. parse and serialize handle the outer object and its stickers array and hand each array
 * element to the OnlineStickerObject mapper. That mapper in turn uses the Image mapper, so one
 * call covers the whole tree.
 */
package com.belvitor.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

public final class OnlineStickerObject$Stickers$$JsonObjectMapper extends JsonMapper<OnlineStickerObject.Stickers> {
  /**
   * Held statically so the element mapper is fetched once per class load rather than once per
   * element.
   */
  private static final JsonMapper<OnlineStickerObject> COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT__JSONOBJECTMAPPER = LoganSquare.mapperFor(OnlineStickerObject.class);

  @Override
  public OnlineStickerObject.Stickers parse(JsonParser jsonParser) throws IOException {
    OnlineStickerObject.Stickers instance = new OnlineStickerObject.Stickers();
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
  public void parseField(OnlineStickerObject.Stickers instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("stickers".equals(fieldName)) {
      // If stickers is null or not an array, the list becomes null. If the key is absent, it stays
      // the constructor's empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<OnlineStickerObject> collection1 = new ArrayList<OnlineStickerObject>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          OnlineStickerObject item1;
          // The parser already sits on each element's first token, which the element mapper
          // accepts. A non-object element such as 5 or null is added as a null entry.
          item1 = COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.stickers = collection1;
      } else {
        instance.stickers = null;
      }
    }
  }

  @Override
  public void serialize(OnlineStickerObject.Stickers object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.List<OnlineStickerObject> lslist = object.stickers;
    if (lslist != null) {
      jsonGenerator.writeFieldName("stickers");
      jsonGenerator.writeStartArray();
      for (OnlineStickerObject lslistElement : lslist) {
        if (lslistElement != null) {
          // Null entries are skipped, so [{...}, null] loses its null when parsed and serialized
          // again. Passing true wraps each kept element in its own braces.
          COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT__JSONOBJECTMAPPER.serialize(lslistElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
