/*
 * Converts PullMsg objects to and from JSON. parse checks for an opening brace and then passes
 * each pair to parseField, which reads the "data" and "newsId" keys as strings and ignores the
 * rest. serialize writes each of the two keys only when its field is non-null.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class PullMsg$$JsonObjectMapper extends JsonMapper<PullMsg> {

  @Override
  public PullMsg parse(JsonParser jsonParser) throws IOException {
    PullMsg instance = new PullMsg();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object gives null rather than a PullMsg.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over nested content under ignored keys, so the loop resumes at the next name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PullMsg instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // A nested object or array under "data" is not stored: the default is null, and the skip
      // after parseField steps over it.
      instance.data = jsonParser.getValueAsString((String) null);
    } else if ("newsId".equals(fieldName)) {
      instance.newsId = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(PullMsg object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    if (object.data != null) {
      generator.writeStringField("data", object.data);
    }
    if (object.newsId != null) {
      generator.writeStringField("newsId", object.newsId);
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
