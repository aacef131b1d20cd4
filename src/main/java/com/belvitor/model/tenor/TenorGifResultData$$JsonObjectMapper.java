/*
 * Converts a generic object holding a next string, a results list of T and a weburl string to and
 * from JSON with Jackson's streaming API. The constructor resolves a mapper for T, and both
 * directions use it for each list element. parse hands every field value to parseField and then
 * skips any nested content left unread; serialize writes only non-null fields.
 */
package com.belvitor.model.tenor;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TenorGifResultData$$JsonObjectMapper<T> extends JsonMapper<TenorGifResultData<T>> {

  private final JsonMapper<T> elementMapper;

  public TenorGifResultData$$JsonObjectMapper (ParameterizedType type, ParameterizedType elementType, SimpleArrayMap<ParameterizedType, JsonMapper> objectMappers) {
    // Registering first means the shared map already holds this mapper while mapperFor resolves
    // the element type on the next line.
    objectMappers.put(type, this);
    elementMapper = LoganSquare.mapperFor(elementType, objectMappers);
  }

  @Override
  public TenorGifResultData<T> parse(JsonParser jp) throws IOException {
    TenorGifResultData<T> instance = new TenorGifResultData<T>();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    // Each pass starts on a field name and steps onto its value. skipChildren then jumps past an
    // unrecognised object or array, so the next nextToken lands on the following name or on
    // END_OBJECT.
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TenorGifResultData<T> instance, String fieldName, JsonParser jp) throws IOException {
    if ("next".equals(fieldName)) {
      instance.next = jp.getValueAsString((String) null);
    } else if ("results".equals(fieldName)) {
      // Any value that is not an array, including JSON null, leaves results null rather than an
      // empty list.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<T> collection1 = new ArrayList<T>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          T item1;
          item1 = elementMapper.parse(jp);
          collection1.add(item1);
        }
        instance.results = collection1;
      } else {
        instance.results = null;
      }
    } else if ("weburl".equals(fieldName)) {
      instance.weburl = jp.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(TenorGifResultData<T> object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.writeStartObject();
    if (object.next != null) {
      jgen.writeStringField("next", object.next);
    }
    List<T> lslist = object.results;
    if (lslist != null) {
      jgen.writeFieldName("results");
      jgen.writeStartArray();
      for (T lslistItem : lslist) {
        // Null items are dropped, so a list of a, null, b is written as a two-element array and
        // reads back with two items.
        if (lslistItem != null) {
          elementMapper.serialize(lslistItem, jgen, true);
        }
      }
      jgen.writeEndArray();
    }
    if (object.weburl != null) {
      jgen.writeStringField("weburl", object.weburl);
    }
    if (writeStartAndEnd) jgen.writeEndObject();
  }
}
