/*
 * Reads and writes a GifResult page: a results array of GifThirdParty items plus the next and
 * weburl strings. parse moves through the outer object's keys and passes each value to parseField,
 * which sends every results element to the GifThirdParty mapper held in a static field. serialize
 * emits results, next and weburl in that order, each only when it is non-null. Keys other than
 * these three are skipped without error.
 */
package com.belvitor.model.keyboard.gif.thirdparty;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GifResult$$JsonObjectMapper
  extends JsonMapper<GifResult>
{
  private static final JsonMapper<GifThirdParty> COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY__JSONOBJECTMAPPER = LoganSquare.mapperFor(GifThirdParty.class);
  
  @Override
  public GifResult parse(JsonParser jsonParser)
    throws IOException
  {
    GifResult result = new GifResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or any other non-object yields null, so callers must check the result.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
    {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT)
    {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(result, fieldName, jsonParser);
      // After parseField consumes the results array, the parser sits on END_ARRAY and this skip
      // does nothing; for an unknown nested value it jumps to the closing bracket so the loop
      // resumes at the next key.
      jsonParser.skipChildren();
    }
    return result;
  }
  
  @Override
  public void parseField(GifResult result, String fieldName, JsonParser jsonParser)
    throws IOException
  {
    if ("results".equals(fieldName)) {
      // Only an array fills the list; any other value, null included, sets the list to null, and a
      // missing key leaves it null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY)
      {
        ArrayList<GifThirdParty> list = new ArrayList<>();
        // Each element is parsed by the GifThirdParty mapper, which returns null for a non-object
        // element, so the list can hold nulls.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        result.gifThirdPartyList = list;
      }
      else
      {
        result.gifThirdPartyList = null;
      }
    } else if ("next".equals(fieldName)) {
      result.next = jsonParser.getValueAsString(null);
    } else if ("weburl".equals(fieldName)) {
      result.weburl = jsonParser.getValueAsString(null);
    }
  }
  
  @Override
  public void serialize(GifResult result, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
    throws IOException
  {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<GifThirdParty> list = result.gifThirdPartyList;
    // A null list writes no results key, and null items inside a non-null list are left out.
    if (list != null)
    {
      jsonGenerator.writeFieldName("results");
      jsonGenerator.writeStartArray();
      for (GifThirdParty gifThirdParty : list)
      {
        if (gifThirdParty != null) {
          COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY__JSONOBJECTMAPPER.serialize(gifThirdParty, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (result.next != null) {
      jsonGenerator.writeStringField("next", result.next);
    }
    if (result.weburl != null) {
      jsonGenerator.writeStringField("weburl", result.weburl);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
