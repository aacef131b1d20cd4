/*
 * Maps a CategoriesList to a JSON object with a "categories" array, and parses and writes each
 * element through the StickerCategory mapper. parse walks the outer object's keys, passes each
 * value to parseField and skips what is left unread. parseField builds a fresh list from the
 * array, and serialize writes it back element by element.
 */
package com.belvitor.model.keyboard.sticker;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StickerCategory$CategoriesList$$JsonObjectMapper extends JsonMapper<StickerCategory.CategoriesList> {
  /**
   * Shared element mapper, fetched once when the class loads.
   */
  private static final JsonMapper<StickerCategory> STICKER_CATEGORY__JSONOBJECTMAPPER = LoganSquare.mapperFor(StickerCategory.class);

  @Override
  public StickerCategory.CategoriesList parse(JsonParser jsonParser) throws IOException {
    StickerCategory.CategoriesList instance = new StickerCategory.CategoriesList();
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
  public void parseField(StickerCategory.CategoriesList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("categories".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<StickerCategory> parsedCategories = new ArrayList<StickerCategory>();
        // Each nextToken lands on an element's first token, which is where StickerCategory's parse
        // expects to start. An element that is not an object, such as a number, is skipped there
        // and adds null. For [{"title":"a"}, 5] the list holds one category and one null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          parsedCategories.add(STICKER_CATEGORY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.categories = parsedCategories;
      } else {
        // A value that is not an array, including JSON null, replaces the empty list set by the
        // field initializer with null. If the key is absent, the empty list stays.
        instance.categories = null;
      }
    }
  }

  @Override
  public void serialize(StickerCategory.CategoriesList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<StickerCategory> categories = object.categories;
    if (categories != null) {
      jsonGenerator.writeFieldName("categories");
      jsonGenerator.writeStartArray();
      for (StickerCategory category : categories) {
        // Null categories are skipped, so the written array can be shorter than the list; a list
        // parsed from [5] is written as [].
        if (category != null) {
          // true wraps each element in its own braces inside the array.
          STICKER_CATEGORY__JSONOBJECTMAPPER.serialize(category, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
