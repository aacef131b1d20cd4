/*
 * Maps a DictLocalInfo to and from JSON, using the Java field names themselves as keys rather than
 * snake_case names. parse walks the object key by key, passes each value through parseField, and
 * skips any nested content a field left unread. serialize writes the three string fields only when
 * they are non-null and always writes the five numeric fields.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class DictLocalInfo$$JsonObjectMapper extends JsonMapper<DictLocalInfo> {

  @Override
  public DictLocalInfo parse(JsonParser jsonParser) throws IOException {
    DictLocalInfo instance = new DictLocalInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object returns null, so callers must check for null before reading
    // fields.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past any array or object value that parseField did not read, so the loop's next
      // token is a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(DictLocalInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are matched case-sensitively, so a key such as "dictfilename" is ignored.
    if ("dictFileName".equals(fieldName)) {
      instance.dictFileName = jsonParser.getValueAsString(null);
    } else if ("dictSize".equals(fieldName)) {
      // Read as a long, so sizes above 2147483647 are kept intact rather than overflowing an int.
      instance.dictSize = jsonParser.getValueAsLong();
    } else if ("dictType".equals(fieldName)) {
      instance.dictType = jsonParser.getValueAsInt();
    } else if ("engineType".equals(fieldName)) {
      instance.engineType = jsonParser.getValueAsInt();
    } else if ("isABTestDict".equals(fieldName)) {
      instance.isABTestDict = jsonParser.getValueAsInt();
    } else if ("toDownLocale".equals(fieldName)) {
      instance.toDownLocale = jsonParser.getValueAsString(null);
    } else if ("usingLocale".equals(fieldName)) {
      instance.usingLocale = jsonParser.getValueAsString(null);
    } else if ("version".equals(fieldName)) {
      instance.version = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(DictLocalInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Because null strings are left out, a round trip restores them as null: an absent key never
    // reaches parseField, and the field keeps its default.
    if (object.dictFileName != null) {
      jsonGenerator.writeStringField("dictFileName", object.dictFileName);
    }
    // Numeric fields are written even when they are 0.
    jsonGenerator.writeNumberField("dictSize", object.dictSize);
    jsonGenerator.writeNumberField("dictType", object.dictType);
    jsonGenerator.writeNumberField("engineType", object.engineType);
    jsonGenerator.writeNumberField("isABTestDict", object.isABTestDict);
    if (object.toDownLocale != null) {
      jsonGenerator.writeStringField("toDownLocale", object.toDownLocale);
    }
    if (object.usingLocale != null) {
      jsonGenerator.writeStringField("usingLocale", object.usingLocale);
    }
    jsonGenerator.writeNumberField("version", object.version);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
