/*
 * Converts HotFixConfig to and from JSON under the keys r, u and v. parse steps through the
 * object's fields and lets parseField fill the two integers and the string. serialize always
 * writes both numbers but writes u only when url is non-null.
 */
package com.belvitor.config;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class HotFixConfig$$JsonObjectMapper extends JsonMapper<HotFixConfig> {

  @Override
  public HotFixConfig parse(JsonParser jsonParser) throws IOException {
    HotFixConfig instance = new HotFixConfig();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, including JSON null, gives null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over the contents of an array or object under a key parseField did not consume; for
      // scalars it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(HotFixConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("r".equals(fieldName)) {
      instance.revision = jsonParser.getValueAsInt();
    } else if ("u".equals(fieldName)) {
      // The null default means a JSON null or a value that cannot become text leaves url null
      // instead of an empty string.
      instance.url = jsonParser.getValueAsString((String) null);
    } else if ("v".equals(fieldName)) {
      instance.version = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(HotFixConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("r", object.revision);
    // Leaving out a null url means a round trip restores it as null, because parse only sets url
    // when u is present.
    if (object.url != null) {
      jsonGenerator.writeStringField("u", object.url);
    }
    jsonGenerator.writeNumberField("v", object.version);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
