/*
 * Converts one EngineConfig.EngineInfo to and from a JSON object with the integer keys engineType
 * and engineVersion. The EngineConfig mapper calls it once for each array element, and it can also
 * be used on its own. parse returns null for a non-object value, and that null goes into the
 * caller's list.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class EngineConfig$EngineInfo$$JsonObjectMapper extends JsonMapper<EngineConfig.EngineInfo> {
  @Override
  public EngineConfig.EngineInfo parse(JsonParser jsonParser) throws IOException {
    EngineConfig.EngineInfo instance = new EngineConfig.EngineInfo();
    // When called from the array loop, the current token is already the element's first token, so
    // this advance happens only on a fresh parser.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // For a JSON null element, skipChildren does nothing and null is returned, leaving the parser
    // on that null token.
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
  public void parseField(EngineConfig.EngineInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("engineType".equals(fieldName)) {
      // A repeated key keeps its last value, and any other key is ignored.
      instance.engineType = jsonParser.getIntValue();
    } else if ("engineVersion".equals(fieldName)) {
      instance.engineVersion = jsonParser.getIntValue();
    }
  }

  @Override
  public void serialize(EngineConfig.EngineInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // The array writer passes true, so each entry is written as a complete object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("engineType", object.engineType);
    jsonGenerator.writeNumberField("engineVersion", object.engineVersion);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
