/*
 * Maps BaseCategory to and from a JSON object whose only recognised key is "name". parse steps
 * through the object's keys, passes each to parseField, skips any value left unread, and returns
 * null for input that is not an object. serialize writes the name only when it is set.
 */
package com.belvitor.model.keyboard.sticker;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BaseCategory$$JsonObjectMapper extends JsonMapper<BaseCategory> {

  @Override
  public BaseCategory parse(JsonParser jsonParser) throws IOException {
    BaseCategory instance = new BaseCategory();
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

  /**
   * The StickerCategory mapper also calls this for every key it does not handle itself, so keys
   * other than "name" are ignored.
   */
  @Override
  public void parseField(BaseCategory instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      // Non-string scalars are converted to text, and a JSON null, object or array gives null.
      instance.name = jsonParser.getValueAsString(null);
    }
  }

  /**
   * When writeStartAndEnd is false, only the field is written, which lets a subclass mapper place
   * it inside its own object.
   */
  @Override
  public void serialize(BaseCategory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
