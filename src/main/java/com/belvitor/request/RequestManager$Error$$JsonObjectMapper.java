/*
 * Streaming LoganSquare mapper for RequestManager.Error. parse walks one JSON object token by
 * token and hands each field to parseField, which fills errorCode and errorMsg and ignores any
 * other name. serialize writes the same two fields back. RequestManager.ResponseCallback uses this
 * mapper through LoganSquare.parse on 4xx error bodies.
 */
package com.belvitor.request;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class RequestManager$Error$$JsonObjectMapper extends JsonMapper<RequestManager.Error> {
  @Override
  public RequestManager.Error parse(JsonParser jsonParser) throws IOException {
    com.belvitor.request.RequestManager.Error instance = new com.belvitor.request.RequestManager.Error();
    // A fresh parser has no current token yet, so it advances once to reach the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as an array or a bare value, is skipped and yields null
    // rather than an empty Error.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After each value, skipChildren jumps over any nested object or array belonging to an
      // unknown field, so the loop only ever stops on this object's own END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RequestManager.Error instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("errorCode".equals(fieldName)) {
      // Jackson's getValueAsInt returns 0 when the value cannot be read as a number, and a quoted
      // numeric string is converted.
      instance.errorCode = jsonParser.getValueAsInt();
    } else if ("errorMsg".equals(fieldName)) {
      instance.errorMsg = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(RequestManager.Error object, com.fasterxml.jackson.core.JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // errorCode is always written, even when it is 0, while errorMsg is omitted when null, so a
    // round trip keeps both values.
    jsonGenerator.writeNumberField("errorCode", object.errorCode);
    if (object.errorMsg != null) {
      jsonGenerator.writeStringField("errorMsg", object.errorMsg);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
