/*
 * Converts GifTag objects to and from JSON objects with the keys id, image, key, name and path,
 * streaming through a Jackson parser or generator. parse checks for an opening brace, then hands
 * each key's value to parseField and skips any nested value that parseField left unread, so
 * unknown keys are ignored without error. serialize always writes id and writes each string only
 * when it is non-null.
 */
package com.belvitor.model.keyboard.gif;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GifTag$$JsonObjectMapper
  extends JsonMapper<GifTag>
{
  @Override
  public GifTag parse(JsonParser jsonParser)
    throws IOException
  {
    GifTag tag = new GifTag();
    // A fresh parser has no current token yet, so it is advanced once; a parser already positioned
    // by an enclosing mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null, yields null instead of a tag.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
    {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT)
    {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(tag, fieldName, jsonParser);
      // Steps over an object or array value that parseField did not consume; after a scalar value
      // it does nothing.
      jsonParser.skipChildren();
    }
    return tag;
  }
  
  @Override
  public void parseField(GifTag tag, String fieldName, JsonParser jsonParser)
    throws IOException
  {
    if ("id".equals(fieldName)) {
      // getValueAsInt gives 0 when the value cannot be read as a number.
      tag.id = jsonParser.getValueAsInt();
    } else if ("image".equals(fieldName)) {
      tag.image = jsonParser.getValueAsString(null);
    } else if ("key".equals(fieldName)) {
      tag.key = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      tag.name = jsonParser.getValueAsString(null);
    } else if ("path".equals(fieldName)) {
      tag.path = jsonParser.getValueAsString(null);
    }
  }
  
  @Override
  public void serialize(GifTag tag, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
    throws IOException
  {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("id", tag.id);
    if (tag.image != null) {
      jsonGenerator.writeStringField("image", tag.image);
    }
    if (tag.key != null) {
      jsonGenerator.writeStringField("key", tag.key);
    }
    if (tag.name != null) {
      jsonGenerator.writeStringField("name", tag.name);
    }
    if (tag.path != null) {
      jsonGenerator.writeStringField("path", tag.path);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
