/*
 * Maps Banner to and from a JSON object with snake_case keys. parse returns null for a non-object
 * value. Otherwise it reads each key's value through parseField and skips nested structures,
 * reading strings through getValueAsString with a null default and ints through getValueAsInt.
 * serialize writes strings only when they are non-null but always writes the two int fields. So a
 * Banner whose source JSON lacked id or jump_type is written back with 0 for them.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Banner$$JsonObjectMapper extends JsonMapper<Banner> {

  @Override
  public Banner parse(JsonParser jsonParser) throws IOException {
    Banner instance = new Banner();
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

  @Override
  public void parseField(Banner instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("banner_key".equals(fieldName)) {
      instance.bannerKey = jsonParser.getValueAsString((String) null);
    } else if ("banner_name".equals(fieldName)) {
      instance.bannerName = jsonParser.getValueAsString((String) null);
    } else if ("banner_pic".equals(fieldName)) {
      instance.bannerPic = jsonParser.getValueAsString((String) null);
    } else if ("id".equals(fieldName)) {
      // A JSON string such as "12" is converted to 12, while a value that cannot be converted
      // gives 0.
      instance.id = jsonParser.getValueAsInt();
    } else if ("jump_target".equals(fieldName)) {
      instance.jumpTarget = jsonParser.getValueAsString((String) null);
    } else if ("jump_type".equals(fieldName)) {
      instance.jumpType = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Banner object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.bannerKey != null) {
      jsonGenerator.writeStringField("banner_key", object.bannerKey);
    }
    if (object.bannerName != null) {
      jsonGenerator.writeStringField("banner_name", object.bannerName);
    }
    if (object.bannerPic != null) {
      jsonGenerator.writeStringField("banner_pic", object.bannerPic);
    }
    // No null check is needed here because id is a primitive int; jump_type below is written the
    // same way.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.jumpTarget != null) {
      jsonGenerator.writeStringField("jump_target", object.jumpTarget);
    }
    jsonGenerator.writeNumberField("jump_type", object.jumpType);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
