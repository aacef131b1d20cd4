/*
 * Converts RecommendList objects to and from JSON. parse checks for an opening brace and passes
 * each pair to parseField. Only "resource_list" is read; each of its elements is parsed by the
 * shared Recommend mapper into recommendList. serialize writes that list back under the same key
 * when it is non-null.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RecommendList$$JsonObjectMapper extends JsonMapper<RecommendList> {
  /**
   * Shared Recommend mapper for every element, in both directions.
   */
  private static final JsonMapper<Recommend> COM_VICT_MODEL_APP_RECOMMEND__JSONOBJECTMAPPER = LoganSquare.mapperFor(Recommend.class);

  @Override
  public RecommendList parse(JsonParser jsonParser) throws IOException {
    RecommendList instance = new RecommendList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object gives null.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over nested content under keys other than "resource_list".
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RecommendList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("resource_list".equals(fieldName)) {
      // A missing key and a non-array value both leave recommendList null, since the no-arg
      // constructor sets nothing.
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        ArrayList<Recommend> collection1 = new ArrayList<Recommend>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          // An element that is not an object is stored as null.
          collection1.add(COM_VICT_MODEL_APP_RECOMMEND__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.recommendList = collection1;
      } else {
        instance.recommendList = null;
      }
    }
  }

  @Override
  public void serialize(RecommendList object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    List<Recommend> lslist = object.recommendList;
    if (lslist != null) {
      generator.writeFieldName("resource_list");
      generator.writeStartArray();
      for (Recommend lsElement : lslist) {
        // Null entries are left out of the output.
        if (lsElement != null) {
          COM_VICT_MODEL_APP_RECOMMEND__JSONOBJECTMAPPER.serialize(lsElement, generator, true);
        }
      }
      generator.writeEndArray();
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
