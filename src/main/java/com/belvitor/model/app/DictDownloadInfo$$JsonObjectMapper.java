/*
 * Converts DictDownloadInfo objects to and from JSON objects with snake_case keys for LoganSquare.
 * parse first moves the parser onto an opening brace. It then loops over each key, hands the value
 * token to parseField, and skips any nested structure that the field handler did not read.
 * serialize writes the same keys back, leaving out null strings but always writing the numeric
 * fields.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class DictDownloadInfo$$JsonObjectMapper extends JsonMapper<DictDownloadInfo> {

  @Override
  public DictDownloadInfo parse(JsonParser jsonParser) throws IOException {
    DictDownloadInfo instance = new DictDownloadInfo();
    // A new parser has no current token yet, so it is advanced once. A parser already on a token,
    // as when a list mapper calls in for each element, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, is skipped as a whole and
    // yields null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren moves past an object or array value that parseField ignored, so the next
      // nextToken lands on a field name. For scalar values it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(DictDownloadInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown keys match no branch and are dropped. getValueAsInt returns 0 for values it cannot
    // convert, so a string like "abc" under "type" sets dictType to 0.
    if ("check_value".equals(fieldName)) {
      instance.checkValue = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.dictType = jsonParser.getValueAsInt();
    } else if ("download_url".equals(fieldName)) {
      instance.downloadUrl = jsonParser.getValueAsString(null);
    } else if ("engine_type".equals(fieldName)) {
      instance.engineType = jsonParser.getValueAsInt();
    } else if ("is_ab_test".equals(fieldName)) {
      instance.isABTestDict = jsonParser.getValueAsInt();
    } else if ("locale".equals(fieldName)) {
      instance.locale = jsonParser.getValueAsString(null);
    } else if ("size".equals(fieldName)) {
      instance.size = jsonParser.getValueAsLong();
    } else if ("version".equals(fieldName)) {
      instance.version = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(DictDownloadInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.checkValue != null) {
      jsonGenerator.writeStringField("check_value", object.checkValue);
    }
    jsonGenerator.writeNumberField("type", object.dictType);
    if (object.downloadUrl != null) {
      jsonGenerator.writeStringField("download_url", object.downloadUrl);
    }
    jsonGenerator.writeNumberField("engine_type", object.engineType);
    jsonGenerator.writeNumberField("is_ab_test", object.isABTestDict);
    if (object.locale != null) {
      jsonGenerator.writeStringField("locale", object.locale);
    }
    jsonGenerator.writeNumberField("size", object.size);
    jsonGenerator.writeNumberField("version", object.version);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
