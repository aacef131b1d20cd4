package com.belvitor.model.tenor;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic mapper; T's mapper is resolved once in the constructor and used for every tag.
 */
public final class TenorCategoryResultData$$JsonObjectMapper<T> extends JsonMapper<TenorCategoryResultData<T>> {

    public TenorCategoryResultData$$JsonObjectMapper(ParameterizedType type, ParameterizedType parameterizedType1, SimpleArrayMap<ParameterizedType, JsonMapper> parentMappers) {
        // This mapper goes into parentMappers before T is resolved, so a lookup nested in T can
        // reuse it.
        parentMappers.put(type, this);
        typeJsonMapper = LoganSquare.mapperFor(parameterizedType1, parentMappers);
    }

    private final JsonMapper<T> typeJsonMapper;

    @Override
    public TenorCategoryResultData<T> parse(g jsonParser) throws IOException {
        TenorCategoryResultData<T> instance = new TenorCategoryResultData<>();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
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
    public void parseField(TenorCategoryResultData<T> instance, String fieldName, g jsonParser) throws IOException {
        if ("locale".equals(fieldName)) {
            instance.locale = jsonParser.a((String) null);
        } else if (
                "tags".equals(fieldName)) {
            // Only a JSON array fills tags; any other value, JSON null included, leaves tags null
            // rather than an empty list.
            if (jsonParser.c() == j.START_ARRAY) {
                List<T> collection1;
                ArrayList<T> collection2 = new ArrayList<>();
                // An empty array gives an empty list; items are added in input order, including
                // any null returned by T's mapper.
                while (jsonParser.a() != j.END_ARRAY) {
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
    public void serialize(TenorCategoryResultData<T> object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        if (object.locale != null) {
            jsonGenerator.a("locale", object.locale);
        }
        List<T> lstFollowingUsers_List = object.tags;
        if (lstFollowingUsers_List != null) {
            jsonGenerator.a("tags");
            jsonGenerator.a();
            // Null items are skipped, so a list holding nulls comes back shorter after a round
            // trip.
            for (T lstFollowingUsers_item : lstFollowingUsers_List) {
                if (lstFollowingUsers_item != null) {
                    typeJsonMapper.serialize(lstFollowingUsers_item, jsonGenerator, true);
                }
            }
            jsonGenerator.b();
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }

}
