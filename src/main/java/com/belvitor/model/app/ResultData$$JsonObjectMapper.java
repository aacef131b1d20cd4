/*
 * Converts ResultData<T> to and from JSON, with the type of "data" chosen when the mapper is
 * built. The constructor resolves a mapper for T, and parseField and serialize hand "data" to that
 * mapper. "errorCode" and "errorMsg" are read and written directly.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;

import java.io.IOException;

public final class ResultData$$JsonObjectMapper<T> extends JsonMapper<ResultData<T>> {
  /**
   * Mapper for T, resolved once in the constructor and used for every "data" value.
   */
  private final JsonMapper<T> valueMapper;

  public ResultData$$JsonObjectMapper(ParameterizedType type, ParameterizedType valueType, SimpleArrayMap<ParameterizedType, JsonMapper> mappers) {
    // Registers this mapper in the shared table before looking up the value mapper. A value type
    // that refers back to this same ResultData type then finds this instance and does not create
    // another one.
    mappers.put(type, this);
    valueMapper = LoganSquare.mapperFor(valueType, mappers);
  }

  @Override
  public ResultData<T> parse(JsonParser jsonParser) throws IOException {
    ResultData<T> instance = new ResultData<T>();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object gives null, and the fields' defaults are lost along with the
    // instance.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ResultData<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The value mapper decides what a non-object "data" becomes. The object mappers shown here
      // return null in that case.
      instance.data = valueMapper.parse(jsonParser);
    } else if ("errorCode".equals(fieldName)) {
      // getValueAsInt yields 0 for a value it can't convert, which overwrites the
      // Integer.MAX_VALUE default.
      instance.errorCode = jsonParser.getValueAsInt();
    } else if ("errorMsg".equals(fieldName)) {
      instance.errorMsg = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(ResultData<T> object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    // "data" is written only when it is non-null, as a full nested object produced by the value
    // mapper.
    if (object.data != null) {
      generator.writeFieldName("data");
      valueMapper.serialize(object.data, generator, true);
    }
    // Always written, so an instance without "errorCode" in its input is written out with
    // 2147483647.
    generator.writeNumberField("errorCode", object.errorCode);
    if (object.errorMsg != null) {
      generator.writeStringField("errorMsg", object.errorMsg);
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
