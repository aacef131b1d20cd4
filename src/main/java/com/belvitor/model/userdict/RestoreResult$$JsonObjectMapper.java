/*
 * Reads and writes an object with one string, dict, as JSON. parse returns null for anything but
 * an object and otherwise stores dict through parseField; serialize writes dict only when it is
 * non-null.
 */
package com.belvitor.model.userdict;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class RestoreResult$$JsonObjectMapper extends JsonMapper<RestoreResult> {

  @Override
  public RestoreResult parse(JsonParser jp) throws IOException {
    RestoreResult instance = new RestoreResult();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A top-level null or array has its value consumed by skipChildren and yields null instead of
    // an empty RestoreResult.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RestoreResult instance, String fieldName, JsonParser jp) throws IOException {
    if ("dict".equals(fieldName)) {
      // A number value is kept as its text, while an object, an array or null leaves dict null.
      instance.dict = jp.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(RestoreResult object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.writeStartObject();
    if (object.dict != null) {
      jgen.writeStringField("dict", object.dict);
    }
    if (writeStartAndEnd) jgen.writeEndObject();
  }
}
