/*
 * Maps a ResourceMP4: a dims integer array plus duration, preview, size and url. Parsing uses the
 * same loop as the other mappers; parseField buffers dims in a list before copying it into an int
 * array sized to the element count. Serialization writes dims, duration, preview, size and url in
 * that order, leaving out null strings and a null array but always writing the two integers.
 */
package com.belvitor.model.keyboard.gif.thirdparty;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GifThirdParty$ResourceMP4$$JsonObjectMapper
  extends JsonMapper<GifThirdParty.ResourceMP4>
{
  @Override
  public GifThirdParty.ResourceMP4 parse(JsonParser jsonParser)
    throws IOException
  {
    GifThirdParty.ResourceMP4 resourceMP4 = new GifThirdParty.ResourceMP4();
    if (jsonParser.getCurrentToken() == null) {
      // Only a parser with no current token is advanced; the Media mapper hands over a parser
      // already on START_OBJECT.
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
      parseField(resourceMP4, fieldName, jsonParser);
      // After dims is read, the parser sits on END_ARRAY, so this skip acts only on unknown nested
      // values.
      jsonParser.skipChildren();
    }
    return resourceMP4;
  }
  
  @Override
  public void parseField(GifThirdParty.ResourceMP4 resourceMP4, String fieldName, JsonParser jsonParser)
    throws IOException
  {
    if ("dims".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY)
      {
        List list = new ArrayList();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // getValueAsInt turns a non-numeric element into 0 rather than failing; the input [640,
          // 360] yields a two-element array.
          list.add(Integer.valueOf(jsonParser.getValueAsInt()));
        }
        // Sized only after END_ARRAY, since the element count is unknown while reading.
        int[] dims = new int[list.size()];
        int index = 0;
        Iterator iterator = list.iterator();
        while (iterator.hasNext())
        {
          dims[index] = (Integer)iterator.next();
          index++;
        }
        resourceMP4.dims = dims;
      }
      else
      {
        // A JSON null or any other non-array leaves dims null, which serialize then leaves out.
        resourceMP4.dims = null;
      }
    } else if ("duration".equals(fieldName)) {
      // getValueAsInt reads a fractional value such as 2.5 as 2 and gives 0 for a value that is
      // not a number.
      resourceMP4.duration = jsonParser.getValueAsInt();
    } else if ("preview".equals(fieldName)) {
      resourceMP4.preview = jsonParser.getValueAsString(null);
    } else if ("size".equals(fieldName)) {
      resourceMP4.size = jsonParser.getValueAsInt();
    } else if ("url".equals(fieldName)) {
      resourceMP4.url = jsonParser.getValueAsString(null);
    }
  }
  
  @Override
  public void serialize(GifThirdParty.ResourceMP4 resourceMP4, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
    throws IOException
  {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    int[] dims = resourceMP4.dims;
    if (dims != null)
    {
      jsonGenerator.writeFieldName("dims");
      jsonGenerator.writeStartArray();
      for (int dim : dims) {
        jsonGenerator.writeNumber(dim);
      }
      jsonGenerator.writeEndArray();
    }
    // duration and size are primitives, so they are written even when they are 0.
    jsonGenerator.writeNumberField("duration", resourceMP4.duration);
    if (resourceMP4.preview != null) {
      jsonGenerator.writeStringField("preview", resourceMP4.preview);
    }
    jsonGenerator.writeNumberField("size", resourceMP4.size);
    if (resourceMP4.url != null) {
      jsonGenerator.writeStringField("url", resourceMP4.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
