/*
 * Maps a ResourceGif: a dims array of integers plus preview, size and url. parseField collects the
 * dims array into a list of boxed integers, then copies it into an int array of exactly the
 * element count. serialize writes the array back number by number and always writes size. Scalars
 * that cannot be converted fall back to 0 or null.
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

public final class GifThirdParty$ResourceGif$$JsonObjectMapper
  extends JsonMapper<GifThirdParty.ResourceGif>
{
  @Override
  public GifThirdParty.ResourceGif parse(JsonParser jsonParser)
    throws IOException
  {
    GifThirdParty.ResourceGif resourceGif = new GifThirdParty.ResourceGif();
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
      parseField(resourceGif, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return resourceGif;
  }
  
  @Override
  public void parseField(GifThirdParty.ResourceGif resourceGif, String fieldName, JsonParser jsonParser)
    throws IOException
  {
    if ("dims".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY)
      {
        // Values are buffered in a list because the array length is known only once the closing
        // bracket is reached.
        List list = new ArrayList();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is converted with getValueAsInt, so a non-numeric element becomes 0; for
          // [320, 240] the list holds 320 and then 240.
          list.add(Integer.valueOf(jsonParser.getValueAsInt()));
        }
        // For the example above, dims becomes an int array of length 2 holding 320 then 240, in
        // input order.
        int[] dims = new int[list.size()];
        int index = 0;
        Iterator iterator = list.iterator();
        while (iterator.hasNext())
        {
          dims[index] = (Integer)iterator.next();
          index++;
        }
        resourceGif.dims = dims;
      }
      else
      {
        // Any non-array value, JSON null included, sets dims to null.
        resourceGif.dims = null;
      }
    } else if ("preview".equals(fieldName)) {
      resourceGif.preview = jsonParser.getValueAsString(null);
    } else if ("size".equals(fieldName)) {
      resourceGif.size = jsonParser.getValueAsInt();
    } else if ("url".equals(fieldName)) {
      resourceGif.url = jsonParser.getValueAsString(null);
    }
  }
  
  @Override
  public void serialize(GifThirdParty.ResourceGif resourceGif, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
    throws IOException
  {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    int[] dims = resourceGif.dims;
    // A null array leaves out the key, while an empty array writes an empty JSON array.
    if (dims != null)
    {
      jsonGenerator.writeFieldName("dims");
      jsonGenerator.writeStartArray();
      for (int dim : dims) {
        jsonGenerator.writeNumber(dim);
      }
      jsonGenerator.writeEndArray();
    }
    if (resourceGif.preview != null) {
      jsonGenerator.writeStringField("preview", resourceGif.preview);
    }
    // size is a primitive, so it is written even when it is 0.
    jsonGenerator.writeNumberField("size", resourceGif.size);
    if (resourceGif.url != null) {
      jsonGenerator.writeStringField("url", resourceGif.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
