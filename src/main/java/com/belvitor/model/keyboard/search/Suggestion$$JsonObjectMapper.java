/*
 * Reads and writes a Suggestion as a JSON object whose only recognised key is "suggestions", an
 * array of strings, using the Jackson streaming parser and generator. parse walks the object's
 * keys, hands each value to parseField, then skips whatever that value left unread. serialize
 * writes the array back and leaves the key out when the list is null.
 */
package com.belvitor.model.keyboard.search;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Suggestion$$JsonObjectMapper extends JsonMapper<Suggestion> {

  @Override
  public Suggestion parse(JsonParser jsonParser) throws IOException {
    Suggestion instance = new Suggestion();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any input that is not an object, such as an array or a bare string, is skipped and yields
    // null rather than an empty Suggestion.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For keys that parseField did not read, skipChildren consumes the rest of a nested object
      // or array so the loop lands on the next key. After a fully read array the current token is
      // END_ARRAY, so it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Suggestion instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("suggestions".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> parsedSuggestions = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is stored as its string form, and a JSON null becomes a null entry, so
          // ["a", null] parses to a two-element list.
          parsedSuggestions.add(jsonParser.getValueAsString(null));
        }
        instance.suggestions = parsedSuggestions;
      } else {
        // A value that is not an array, including JSON null, sets the list to null instead of
        // failing.
        instance.suggestions = null;
      }
    }
  }

  @Override
  public void serialize(Suggestion object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<String> suggestions = object.suggestions;
    if (suggestions != null) {
      jsonGenerator.writeFieldName("suggestions");
      jsonGenerator.writeStartArray();
      for (String suggestion : suggestions) {
        // Null entries are dropped on output, so a list [a, null] is written as ["a"] and does not
        // round-trip.
        if (suggestion != null) {
          jsonGenerator.writeString(suggestion);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
