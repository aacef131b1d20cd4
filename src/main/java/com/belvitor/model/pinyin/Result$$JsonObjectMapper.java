/*
 * Maps the generic wrapper Result<T> to and from JSON, handing the "data" value to a mapper chosen
 * for the concrete T at construction. parse and parseField read the strings "code" and "msg", the
 * integer "total" and the nested "data"; serialize writes the non-null ones back, passing "data"
 * to the same delegate.
 */
package com.belvitor.model.pinyin;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;

import java.io.IOException;

public final class Result$$JsonObjectMapper<T> extends JsonMapper<Result<T>> {

    public Result$$JsonObjectMapper(ParameterizedType type, ParameterizedType parameterizedType1, SimpleArrayMap<ParameterizedType, JsonMapper> parentMappers) {
        // This mapper goes into parentMappers before T's mapper is looked up, so a lookup that
        // leads back to this same parameterized type can be answered from the map instead of
        // building a new mapper.
        parentMappers.put(type, this);
        typeJsonMapper = LoganSquare.mapperFor(parameterizedType1, parentMappers);
    }

    private final JsonMapper<T> typeJsonMapper;

    @Override
    public Result<T> parse(JsonParser jsonParser) throws IOException {
        Result<T> instance = new Result<>();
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
    public void parseField(Result<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("code".equals(fieldName)) {
            instance.code = jsonParser.getValueAsString((String) null);
        } else if (
                "data".equals(fieldName)) {
            // The parser is on the value's first token here; for an object value the delegate
            // stops on its closing token, so the skipChildren that follows in parse has nothing
            // left to skip.
            instance.data = typeJsonMapper.parse(jsonParser);
        } else if (
                "msg".equals(fieldName)) {
            instance.msg = jsonParser.getValueAsString((String) null);
        } else if (
                "total".equals(fieldName)) {
            // A JSON null keeps total null rather than 0; other tokens go through getValueAsInt,
            // which turns a string such as "12" into 12.
            instance.total =
                    (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsInt());
        }
    }

    @Override
    public void serialize(Result<T> object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.code != null) {
            jsonGenerator.writeStringField("code", object.code);
        }
        if (object.data != null) {
            jsonGenerator.writeFieldName("data");
            // Passing true makes the delegate write its own braces, since the value follows a
            // field name inside this object.
            typeJsonMapper.serialize(object.data, jsonGenerator, true);
        }
        if (object.msg != null) {
            jsonGenerator.writeStringField("msg", object.msg);
        }
        if (object.total != null) {
            jsonGenerator.writeNumberField("total", (int) object.total);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
