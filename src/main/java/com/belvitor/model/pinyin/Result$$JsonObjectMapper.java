package com.belvitor.model.pinyin;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;

import java.io.IOException;

/**
 * Generic mapper; the mapper for T is resolved once, in the constructor, from the type argument.
 */
public final class Result$$JsonObjectMapper<T> extends JsonMapper<Result<T>> {

    public Result$$JsonObjectMapper(ParameterizedType type, ParameterizedType parameterizedType1, SimpleArrayMap<ParameterizedType, JsonMapper> parentMappers) {
        // This mapper is registered before T is resolved, so a lookup nested in T can find and
        // reuse it in parentMappers.
        parentMappers.put(type, this);
        typeJsonMapper = LoganSquare.mapperFor(parameterizedType1, parentMappers);
    }

    private final JsonMapper<T> typeJsonMapper;

    @Override
    public Result<T> parse(g jsonParser) throws IOException {
        Result<T> instance = new Result<>();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Non-object input yields null, not an empty Result.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    @Override
    public void parseField(Result<T> instance, String fieldName, g jsonParser) throws IOException {
        if ("code".equals(fieldName)) {
            instance.code = jsonParser.a((String) null);
        } else if (
                "data".equals(fieldName)) {
            // data is parsed by T's mapper; what comes back for a non-object value depends on that
            // mapper.
            instance.data = typeJsonMapper.parse(jsonParser);
        } else if (
                "msg".equals(fieldName)) {
            instance.msg = jsonParser.a((String) null);
        } else if (
                "total".equals(fieldName)) {
            // A JSON null keeps total null instead of reaching m().
            instance.total =
                    (jsonParser.c() == j.VALUE_NULL ? null : jsonParser.m());
        }
    }

    @Override
    public void serialize(Result<T> object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        if (object.code != null) {
            jsonGenerator.a("code", object.code);
        }
        if (object.data != null) {
            jsonGenerator.a("data");
            typeJsonMapper.serialize(object.data, jsonGenerator, true);
        }
        if (object.msg != null) {
            jsonGenerator.a("msg", object.msg);
        }
        if (object.total != null) {
            // The null check above keeps this unboxing from throwing NullPointerException.
            jsonGenerator.a("total", (int) object.total);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
