/*
 * Maps a one-field object to JSON, with anonId stored under the key anon_id. parse returns null
 * unless the current or first token opens an object; otherwise it collects anon_id through
 * parseField and skips every other key.
 */
package com.belvitor.model.tenor;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class TenorUserResultData$$JsonObjectMapper extends JsonMapper<TenorUserResultData> {

  @Override
  public TenorUserResultData parse(JsonParser jp) throws IOException {
    TenorUserResultData instance = new TenorUserResultData();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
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
  public void parseField(TenorUserResultData instance, String fieldName, JsonParser jp) throws IOException {
    // The match is exact and case-sensitive, so a key such as anonId or ANON_ID is ignored and the
    // field stays null.
    if ("anon_id".equals(fieldName)) {
      instance.anonId = jp.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(TenorUserResultData object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.writeStartObject();
    // A null anonId writes no key at all.
    if (object.anonId != null) {
      jgen.writeStringField("anon_id", object.anonId);
    }
    if (writeStartAndEnd) jgen.writeEndObject();
  }
}
