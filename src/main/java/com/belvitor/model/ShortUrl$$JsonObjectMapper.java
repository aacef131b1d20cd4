/*
 * Maps ShortUrl to and from a JSON object with the string keys id, kind and longUrl. parse primes
 * the parser if no token is current and returns null for any non-object value. Otherwise it loops
 * key by key, letting parseField assign known keys and skipChildren discard the nested content of
 * any value. serialize omits each field that is null, so an object whose three fields are all null
 * is written as {}.
 */
package com.belvitor.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ShortUrl$$JsonObjectMapper extends JsonMapper<ShortUrl> {

  @Override
  public ShortUrl parse(JsonParser jsonParser) throws IOException {
    ShortUrl instance = new ShortUrl();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level array or scalar is skipped entirely and the caller gets null instead of an empty
    // ShortUrl.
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
  public void parseField(ShortUrl instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // getValueAsString with a null default gives null for a JSON null, an object or an array,
      // and gives the text of a number or boolean, so {"id": 5} sets id to "5".
      instance.id = jsonParser.getValueAsString((String) null);
    } else if ("kind".equals(fieldName)) {
      instance.kind = jsonParser.getValueAsString((String) null);
    } else if ("longUrl".equals(fieldName)) {
      instance.longUrl = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(ShortUrl object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.kind != null) {
      jsonGenerator.writeStringField("kind", object.kind);
    }
    if (object.longUrl != null) {
      jsonGenerator.writeStringField("longUrl", object.longUrl);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
