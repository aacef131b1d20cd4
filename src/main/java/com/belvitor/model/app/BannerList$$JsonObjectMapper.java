/*
 * Reads and writes BannerList as JSON, whose only key, "broadcast", holds an array of Banner
 * objects. parse walks the object key by key through parseField, which hands each array element to
 * the Banner mapper in the static field. serialize does the reverse and writes the key only when
 * the list is non-null.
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

public final class BannerList$$JsonObjectMapper extends JsonMapper<BannerList> {
  /**
   * Looked up once when this class is initialised, then shared by parse and serialize for every
   * Banner element.
   */
  private static final JsonMapper<Banner> COM_VICT_MODEL_APP_BANNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Banner.class);

  @Override
  public BannerList parse(JsonParser jsonParser) throws IOException {
    BannerList instance = new BannerList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A value that is not an object, such as JSON null, gives null; skipChildren steps over it
      // when it is an array.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Does nothing after a consumed array or a scalar, but steps over the rest of an unknown
      // key's object or array so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BannerList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("broadcast".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Banner> list = new ArrayList<Banner>();
        // Each element goes to the Banner mapper; a JSON null element parses to null and stays in
        // the list, so [{...}, null] gives two entries.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(COM_VICT_MODEL_APP_BANNER__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.bannerList = list;
      } else {
        instance.bannerList = null;
      }
    }
  }

  @Override
  public void serialize(BannerList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.bannerList != null) {
      jsonGenerator.writeFieldName("broadcast");
      jsonGenerator.writeStartArray();
      for (Banner element : object.bannerList) {
        // Null entries are dropped, so the two-entry list from [{...}, null] is written back as a
        // one-element array.
        if (element != null) {
          COM_VICT_MODEL_APP_BANNER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
