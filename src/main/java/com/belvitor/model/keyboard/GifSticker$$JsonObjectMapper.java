/*
 * Maps GifSticker to and from a JSON object holding two independent arrays. The "gifList" array is
 * read and written by the Gif mapper, and the "stickerList" array by the OnlineStickerObject
 * mapper, both obtained from LoganSquare when the class loads. parse routes each field through
 * parseField, and serialize writes each non-null list as an array of objects.
 */
package com.belvitor.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.belvitor.model.keyboard.gif.Gif;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GifSticker$$JsonObjectMapper extends JsonMapper<GifSticker> {
  /**
   * The element mappers are static, so every GifSticker parse and serialize call shares these two
   * instances.
   */
  private static final JsonMapper<Gif> COM_VICT_MODEL_KEYBOARD_GIF_GIF__JSONOBJECTMAPPER = LoganSquare.mapperFor(Gif.class);
  private static final JsonMapper<OnlineStickerObject> COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT__JSONOBJECTMAPPER = LoganSquare.mapperFor(OnlineStickerObject.class);

  @Override
  public GifSticker parse(JsonParser jsonParser) throws IOException {
    GifSticker instance = new GifSticker();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as JSON null is skipped and yields null instead of an empty
    // GifSticker.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the value of any unknown key, so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GifSticker instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gifList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Gif> collection1 = new ArrayList<Gif>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Gif item1;
          // Each Gif element is parsed in place; a non-object element comes back as null and is
          // still added.
          item1 = COM_VICT_MODEL_KEYBOARD_GIF_GIF__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.gifList = collection1;
      } else {
        // A non-array value, including JSON null, sets the list to null, so a later serialize
        // leaves the key out.
        instance.gifList = null;
      }
    } else if ("stickerList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<OnlineStickerObject> collection1 = new ArrayList<OnlineStickerObject>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          OnlineStickerObject item1;
          // Sticker elements follow the same rule as Gif elements, so null entries can appear in
          // this list too.
          item1 = COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.stickerList = collection1;
      } else {
        instance.stickerList = null;
      }
    }
  }

  @Override
  public void serialize(GifSticker object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<Gif> lcollection = object.gifList;
    // A null list omits "gifList" entirely, while an empty list writes an empty array.
    if (lcollection != null) {
      jsonGenerator.writeFieldName("gifList");
      jsonGenerator.writeStartArray();
      for (Gif lobject : lcollection) {
        // Null entries are skipped, so [null, {...}] read earlier is written back with a single
        // element.
        if (lobject != null) {
          COM_VICT_MODEL_KEYBOARD_GIF_GIF__JSONOBJECTMAPPER.serialize(lobject, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    List<OnlineStickerObject> lcollection2 = object.stickerList;
    // The second list is handled on its own, so either key can appear without the other.
    if (lcollection2 != null) {
      jsonGenerator.writeFieldName("stickerList");
      jsonGenerator.writeStartArray();
      for (OnlineStickerObject lobject2 : lcollection2) {
        if (lobject2 != null) {
          COM_VICT_MODEL_KEYBOARD_ONLINESTICKEROBJECT__JSONOBJECTMAPPER.serialize(lobject2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
