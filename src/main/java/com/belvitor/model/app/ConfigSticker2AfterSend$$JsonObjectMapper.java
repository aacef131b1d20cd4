/*
 * Reads and writes ConfigSticker2AfterSend as a JSON object whose only known key is tags, an array
 * of strings. parse walks the object and lets parseField gather the array into a temporary list
 * before turning it into the String[] field. Unknown keys are passed over. serialize writes the
 * array back only when tags is non-null, and it skips null entries.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;

public final class ConfigSticker2AfterSend$$JsonObjectMapper extends JsonMapper<ConfigSticker2AfterSend> {

  @Override
  public ConfigSticker2AfterSend parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    ConfigSticker2AfterSend instance = new ConfigSticker2AfterSend();
    // Only a parser with no current token is advanced. One already positioned on a value is read
    // from there.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is passed over, and the result is null rather than an instance with null
    // tags.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Does nothing after the tags array is read, since the parser is on END_ARRAY. For an
      // unknown key holding an object or array, it moves past that value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigSticker2AfterSend instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    if ("tags".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          // A JSON null element becomes a null entry, and a number becomes its text.
          String item1 = jsonParser.getValueAsString((String)null);
          collection1.add(item1);
        }
        // The count is only known at END_ARRAY, so the values go into an ArrayList first and are
        // then copied. An empty JSON array gives a zero-length array, not null.
        instance.tags = collection1.toArray(new String[collection1.size()]);
      } else {
        // JSON null or any non-array value leaves tags null, the one case isValidConfig rejects.
        instance.tags = null;
      }
    } 
  }

  @Override
  public void serialize(ConfigSticker2AfterSend object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    String[] lslistStringField = object.tags;
    if (lslistStringField != null) {
      jsonGenerator.writeFieldName("tags");
      jsonGenerator.writeStartArray();
      for (String lslistStringFieldElement : lslistStringField) {
        if (lslistStringFieldElement != null) {
          jsonGenerator.writeString(lslistStringFieldElement);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
