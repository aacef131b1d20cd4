/*
 * Maps StickerCategory to JSON by handling its own preview and title keys and delegating
 * everything else to the BaseCategory mapper, so subclass and parent fields share one flat JSON
 * object. parse loops over the keys, calls parseField on each and then skips any unread nested
 * value. serialize writes the subclass fields first, then the parent's fields without extra
 * braces.
 */
package com.belvitor.model.keyboard.sticker;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class StickerCategory$$JsonObjectMapper extends JsonMapper<StickerCategory> {
  /**
   * Looked up once when the class loads and reused for every inherited field that is read or
   * written.
   */
  private static final JsonMapper<BaseCategory> PARENT_OBJECT_MAPPER = LoganSquare.mapperFor(BaseCategory.class);

  @Override
  public StickerCategory parse(JsonParser jsonParser) throws IOException {
    StickerCategory instance = new StickerCategory();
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
  public void parseField(StickerCategory instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("preview".equals(fieldName)) {
      instance.preview = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else {
      // Unknown keys fall through to the parent, which keeps only "name"; anything else is
      // dropped.
      PARENT_OBJECT_MAPPER.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(StickerCategory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.preview != null) {
      jsonGenerator.writeStringField("preview", object.preview);
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    // Passing false makes the parent write only its fields into this object. Passing true would
    // start an object where a field name is expected.
    PARENT_OBJECT_MAPPER.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
