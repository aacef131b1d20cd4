/*
 * LoganSquare mapper that reads and writes MultiRecommendGroup as JSON through Jackson's streaming
 * parser and generator. Each popupList element is handed to the MultiRecommendPopup mapper. parse
 * walks the object's fields and passes each value to parseField, which matches known names and
 * ignores others. serialize always writes the three int fields, and writes the string and list
 * fields only when they are non-null.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class MultiRecommendGroup$$JsonObjectMapper extends JsonMapper<MultiRecommendGroup> {
  /**
   * Looked up once and shared by all parse and serialize calls.
   */
  private static final JsonMapper<MultiRecommendPopup> popupMapper = LoganSquare.mapperFor(MultiRecommendPopup.class);

  @Override
  public MultiRecommendGroup parse(JsonParser jsonParser) throws IOException {
    MultiRecommendGroup instance = new MultiRecommendGroup();
    // A null current token means parsing has not started yet, so the parser advances once to the
    // first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as an array or a number, is skipped whole and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass moves from the field name to its value before parseField runs. skipChildren then
    // jumps over nested values of unknown fields; it does nothing for scalars or for an array
    // already read to its end.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MultiRecommendGroup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cacheDelay".equals(fieldName)) {
      // Jackson's getValueAsInt gives 0 for values it cannot convert.
      instance.cacheDelay = jsonParser.getValueAsInt();
    } else if ("extra".equals(fieldName)) {
      // A JSON null or a non-scalar value gives null here.
      instance.extra = jsonParser.getValueAsString((String) null);
    } else if ("popupDuration".equals(fieldName)) {
      instance.popupDuration = jsonParser.getValueAsInt();
    } else if ("popupList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
          java.util.List<MultiRecommendPopup> collection1 = new java.util.ArrayList<MultiRecommendPopup>();
          while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              // A non-object element makes the popup mapper return null, and that null is added as
              // is, so [{...}, 5] gives a two-item list whose second item is null.
              MultiRecommendPopup item1 = popupMapper.parse(jsonParser);
              collection1.add(item1);
          }
          instance.popupList = collection1;
      } else {
          // Any non-array value, including JSON null, leaves popupList null.
          instance.popupList = null;
      }
    } else if ("realPopDelay".equals(fieldName)) {
      instance.realPopDelay = jsonParser.getValueAsInt();
    } else if ("sessionId".equals(fieldName)) {
      instance.sessionId = jsonParser.getValueAsString((String) null);
    } else if ("tag".equals(fieldName)) {
      instance.tag = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(MultiRecommendGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Int fields are always written, even when they hold defaults.
    jsonGenerator.writeNumberField("cacheDelay", object.cacheDelay);

    if (object.extra != null) {
      jsonGenerator.writeStringField("extra", object.extra);
    }

    jsonGenerator.writeNumberField("popupDuration", object.popupDuration);

    java.util.List<MultiRecommendPopup> lslist = object.popupList;
    if (lslist != null) {
      jsonGenerator.writeFieldName("popupList");
      jsonGenerator.writeStartArray();
      for (MultiRecommendPopup lsElement : lslist) {
        // Null elements are skipped on write, so a parsed list containing nulls comes back shorter
        // after a round trip.
        if (lsElement != null) {
          popupMapper.serialize(lsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("realPopDelay", object.realPopDelay);

    if (object.sessionId != null) {
      jsonGenerator.writeStringField("sessionId", object.sessionId);
    }

    if (object.tag != null) {
      jsonGenerator.writeStringField("tag", object.tag);
    }
    // With writeStartAndEnd false, the fields go into an object that the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
