/*
 * Maps GifTag to and from a flat JSON object with four string keys. The field searchTerm appears
 * in JSON as "searchterm", while image, name and path keep their own names.
 */
package com.belvitor.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class GifTag$$JsonObjectMapper extends JsonMapper<GifTag> {
  @Override
  public GifTag parse(JsonParser jsonParser) throws IOException {
    GifTag instance = new GifTag();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value yields null rather than an empty tag.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value under an unknown key so that the loop stays on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GifTag instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("image".equals(fieldName)) {
      // JSON null or a nested object or array gives null; a number gives its text, so 7 becomes
      // "7".
      instance.image = jsonParser.getValueAsString((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String) null);
    } else if ("path".equals(fieldName)) {
      instance.path = jsonParser.getValueAsString((String) null);
    } else if ("searchterm".equals(fieldName)) {
      // The key is all lowercase, so "searchTerm" in camel case is treated as an unknown key and
      // ignored.
      instance.searchTerm = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(GifTag object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null fields are left out, so a tag with only a name writes just {"name": ...}.
    if (object.image != null) {
      jsonGenerator.writeStringField("image", object.image);
    }

    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }

    if (object.path != null) {
      jsonGenerator.writeStringField("path", object.path);
    }

    if (object.searchTerm != null) {
      jsonGenerator.writeStringField("searchterm", object.searchTerm);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
