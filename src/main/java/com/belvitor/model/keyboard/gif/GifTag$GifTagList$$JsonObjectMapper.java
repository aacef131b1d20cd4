/*
 * Reads and writes a GifTagList, an object whose only mapped key, tagList, holds an array of tag
 * objects. parse walks the outer object's keys the same way the single-tag mapper does and passes
 * each array element to the GifTag mapper. That mapper is obtained once from LoganSquare and kept
 * in a static field. serialize writes the array back through the same mapper.
 */
package com.belvitor.model.keyboard.gif;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GifTag$GifTagList$$JsonObjectMapper
  extends JsonMapper<GifTag.GifTagList>
{
  /**
   * Looked up once when the class loads and shared by parsing and serializing.
   */
  private static final JsonMapper<GifTag> COM_VICT_MODEL_KEYBOARD_GIF_GIFTAG__JSONOBJECTMAPPER = LoganSquare.mapperFor(GifTag.class);
  
  @Override
  public GifTag.GifTagList parse(JsonParser jsonParser)
    throws IOException
  {
    GifTag.GifTagList tagList = new GifTag.GifTagList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
    {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT)
    {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(tagList, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return tagList;
  }
  
  @Override
  public void parseField(GifTag.GifTagList tagList, String fieldName, JsonParser jsonParser)
    throws IOException
  {
    if ("tagList".equals(fieldName)) {
      // A non-array value such as null clears the list, while an absent key keeps the empty list
      // the constructor created.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY)
      {
        ArrayList<GifTag> list = new ArrayList<>();
        // Each nextToken lands on an element's START_OBJECT, which the GifTag mapper consumes up
        // to its END_OBJECT; a non-object element adds null to the list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(COM_VICT_MODEL_KEYBOARD_GIF_GIFTAG__JSONOBJECTMAPPER.parse(jsonParser));
        }
        tagList.tagList = list;
      }
      else
      {
        tagList.tagList = null;
      }
    }
  }
  
  @Override
  public void serialize(GifTag.GifTagList tagList, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
    throws IOException
  {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<GifTag> list = tagList.tagList;
    // A null list writes no key at all, so it parses back as the default empty list rather than as
    // null.
    if (list != null)
    {
      jsonGenerator.writeFieldName("tagList");
      jsonGenerator.writeStartArray();
      for (GifTag tag : list)
      {
        // Null entries are dropped, so a list of three entries with one null serializes as a
        // two-element array.
        if (tag != null) {
          COM_VICT_MODEL_KEYBOARD_GIF_GIFTAG__JSONOBJECTMAPPER.serialize(tag, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
