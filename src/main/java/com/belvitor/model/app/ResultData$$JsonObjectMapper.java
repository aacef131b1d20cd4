package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;

import java.io.IOException;

/**
 * Generic mapper whose mapper for T is resolved from the parameterized value type given at
 * construction.
 */
public final class ResultData$$JsonObjectMapper<T> extends JsonMapper<ResultData<T>> {
  private final JsonMapper<T> valueMapper;

  public ResultData$$JsonObjectMapper(ParameterizedType type, ParameterizedType valueType, SimpleArrayMap<ParameterizedType, JsonMapper> mappers) {
    // Registered in mappers before valueMapper is resolved, so a lookup of this same type during
    // that resolution can find this instance.
    mappers.put(type, this);
    valueMapper = LoganSquare.mapperFor(valueType, mappers);
  }

  @Override
  public ResultData<T> parse(g jsonParser) throws IOException {
    ResultData<T> instance = new ResultData<T>();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != com.a.a.a.j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != com.a.a.a.j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(ResultData<T> instance, String fieldName, g jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The "data" value is handed to valueMapper whatever its JSON shape.
      instance.data = valueMapper.parse(jsonParser);
    } else if ("errorCode".equals(fieldName)) {
      instance.errorCode = jsonParser.m();
    } else if ("errorMsg".equals(fieldName)) {
      instance.errorMsg = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(ResultData<T> object, d_2 generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.c();
    }
    // data and errorMsg are omitted when null. errorCode is always written, as Integer.MAX_VALUE
    // when it was never set.
    if (object.data != null) {
      generator.a("data");
      valueMapper.serialize(object.data, generator, true);
    }
    generator.a("errorCode", object.errorCode);
    if (object.errorMsg != null) {
      generator.a("errorMsg", object.errorMsg);
    }
    if (writeStartAndEnd) {
      generator.d();
    }
  }
}
