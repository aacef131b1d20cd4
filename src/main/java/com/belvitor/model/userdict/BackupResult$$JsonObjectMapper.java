/*
 * Reads and writes an object with one integer, result, as JSON. parse fills it through parseField
 * and returns null when the value is not an object; serialize always writes the number.
 */
package com.belvitor.model.userdict;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class BackupResult$$JsonObjectMapper extends JsonMapper<BackupResult> {

  @Override
  public BackupResult parse(JsonParser jp) throws IOException {
    BackupResult instance = new BackupResult();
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
  public void parseField(BackupResult instance, String fieldName, JsonParser jp) throws IOException {
    if ("result".equals(fieldName)) {
      // Strings holding digits are converted, while null or non-numeric text yields 0, so
      // {"result":"3"} parses as 3.
      instance.result = jp.getValueAsInt();
    }
  }

  @Override
  public void serialize(BackupResult object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.writeStartObject();
    // Because an int cannot be null, a missing key on input still produces "result":0 on output.
    jgen.writeNumberField("result", object.result);
    if (writeStartAndEnd) jgen.writeEndObject();
  }
}
