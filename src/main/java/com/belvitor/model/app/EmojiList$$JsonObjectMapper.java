/*
 * Maps an EmojiList to and from a JSON object that holds an "emoji_list" array. Each element is
 * handed to the Emoji mapper, which is fetched once from LoganSquare. parse walks the outer object
 * key by key, parseField rebuilds the list from the array, and serialize writes the list back one
 * element at a time.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EmojiList$$JsonObjectMapper extends JsonMapper<EmojiList> {
  /**
   * Looked up once at class initialization and shared by the parse and serialize calls below.
   */
  private static final JsonMapper<Emoji> COM_VICT_MODEL_APP_EMOJI__JSONOBJECTMAPPER = LoganSquare.mapperFor(Emoji.class);

  @Override
  public EmojiList parse(JsonParser jsonParser) throws IOException {
    EmojiList instance = new EmojiList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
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
  public void parseField(EmojiList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("emoji_list".equals(fieldName)) {
      // A JSON null or any other non-array value replaces the list with null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Emoji> collection1 = new ArrayList<Emoji>();
        // The loop ends on the array's closing bracket, and every element result, null included,
        // is appended. For example, [{...},null,{...}] gives a list of three entries.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Emoji item1 = COM_VICT_MODEL_APP_EMOJI__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.emojiList = collection1;
      } else {
        instance.emojiList = null;
      }
    }
  }

  @Override
  public void serialize(EmojiList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Emoji> collection1 = object.emojiList;
    // A null list leaves the "emoji_list" key out entirely, while an empty list writes [].
    if (collection1 != null) {
      jsonGenerator.writeFieldName("emoji_list");
      jsonGenerator.writeStartArray();
      for (Emoji element1 : collection1) {
        // Null elements are not written, so the array written out can be shorter than the list.
        if (element1 != null) {
          COM_VICT_MODEL_APP_EMOJI__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
