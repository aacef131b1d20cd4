/*
 * Reads and writes a single-field object whose status string maps to the JSON key status. parse
 * expects the parser on or before an opening brace, fills fields one at a time through parseField,
 * and returns null for any other value.
 */
package com.belvitor.model.tenor;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class TenorGifShareResultData$$JsonObjectMapper extends JsonMapper<TenorGifShareResultData> {

  @Override
  public TenorGifShareResultData parse(JsonParser jp) throws IOException {
    TenorGifShareResultData instance = new TenorGifShareResultData();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    // Keys other than status fall through parseField untouched, and skipChildren discards any
    // object or array value they carry.
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TenorGifShareResultData instance, String fieldName, JsonParser jp) throws IOException {
    if ("status".equals(fieldName)) {
      instance.status = jp.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(TenorGifShareResultData object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.writeStartObject();
    // A null status is omitted, so with writeStartAndEnd true the output is an empty object.
    if (object.status != null) {
      jgen.writeStringField("status", object.status);
    }
    if (writeStartAndEnd) jgen.writeEndObject();
  }
}
