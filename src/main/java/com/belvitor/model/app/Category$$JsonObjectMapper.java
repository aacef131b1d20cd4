/*
 * Reads and writes Category as JSON. The keys "id", "key", "name" and "priority" map to fields of
 * the same name, and "img" and "imgType" map to image and imageType. parse walks the object one
 * key at a time through parseField and skips unknown keys. serialize always writes the three ints
 * and writes each string only when it is non-null.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Category$$JsonObjectMapper extends JsonMapper<Category> {

  @Override
  public Category parse(JsonParser jsonParser) throws IOException {
    Category instance = new Category();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object value, JSON null included, gives null instead of a Category.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over a nested object or array left under an unknown key; it does nothing after a
      // scalar.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Category instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getIntValue();
    } else if ("img".equals(fieldName)) {
      // The JSON key "img" fills image, matching the JsonField name declared in Category.
      instance.image = jsonParser.getValueAsString(null);
    } else if ("imgType".equals(fieldName)) {
      instance.imageType = jsonParser.getIntValue();
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("priority".equals(fieldName)) {
      instance.priority = jsonParser.getIntValue();
    }
  }

  @Override
  public void serialize(Category object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // An int left at its default is still written, so a fresh Category writes "id":0, "imgType":0
    // and "priority":0.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.image != null) {
      jsonGenerator.writeStringField("img", object.image);
    }
    jsonGenerator.writeNumberField("imgType", object.imageType);
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeNumberField("priority", object.priority);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
