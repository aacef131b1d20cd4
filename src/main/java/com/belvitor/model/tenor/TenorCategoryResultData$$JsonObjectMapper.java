/*
 * Maps TenorCategoryResultData<T> to and from JSON, with a "locale" string and a "tags" array
 * whose elements are handled by a mapper for T chosen at construction. parse and parseField read
 * the object field by field and build the list one element at a time through that mapper;
 * serialize writes locale and then the list, delegating each element the same way.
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

public final class TenorCategoryResultData$$JsonObjectMapper<T> extends JsonMapper<TenorCategoryResultData<T>> {

    public TenorCategoryResultData$$JsonObjectMapper(ParameterizedType type, ParameterizedType parameterizedType1, SimpleArrayMap<ParameterizedType, JsonMapper> parentMappers) {
        // Registering this mapper before resolving T's mapper lets a lookup that refers back to
        // this parameterized type reuse this instance.
        parentMappers.put(type, this);
        typeJsonMapper = LoganSquare.mapperFor(parameterizedType1, parentMappers);
    }

    private final JsonMapper<T> typeJsonMapper;

    @Override
    public TenorCategoryResultData<T> parse(JsonParser jsonParser) throws IOException {
        TenorCategoryResultData<T> instance = new TenorCategoryResultData<>();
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
    public void parseField(TenorCategoryResultData<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("locale".equals(fieldName)) {
            instance.locale = jsonParser.getValueAsString((String) null);
        } else if (
                "tags".equals(fieldName)) {
            // A "tags" value that is not an array, including a JSON null, sets tags to null
            // instead of an empty list; an empty array [] gives an empty list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<T> collection1;
                ArrayList<T> collection2 = new ArrayList<>();
                // nextToken moves onto each element's first token and T's mapper consumes that
                // element, so the next turn starts on the following element or on END_ARRAY.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    T collectionItem;
                    collectionItem = typeJsonMapper.parse(jsonParser);
                    collection1 = collection2;
                    collection1.add(collectionItem);
                }
                instance.tags = collection2;
            } else {
                instance.tags = null;
            }
        }
    }

    @Override
    public void serialize(TenorCategoryResultData<T> object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.locale != null) {
            jsonGenerator.writeStringField("locale", object.locale);
        }
        List<T> lstFollowingUsers_List = object.tags;
        if (lstFollowingUsers_List != null) {
            jsonGenerator.writeFieldName("tags");
            jsonGenerator.writeStartArray();
            for (T lstFollowingUsers_item : lstFollowingUsers_List) {
                // Null elements are skipped rather than written, so a list such as [a, null, b] is
                // written as two elements and reads back with size 2.
                if (lstFollowingUsers_item != null) {
                    typeJsonMapper.serialize(lstFollowingUsers_item, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

}
