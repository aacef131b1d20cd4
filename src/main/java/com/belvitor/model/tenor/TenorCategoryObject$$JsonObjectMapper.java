package com.belvitor.model.tenor;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Keys here repeat the name attributes of TenorCategoryObject; change one and the other must
 * follow.
 */
public final class TenorCategoryObject$$JsonObjectMapper extends JsonMapper<TenorCategoryObject> {

    @Override
    public TenorCategoryObject parse(g jsonParser) throws IOException {
        TenorCategoryObject instance = new TenorCategoryObject();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Non-object input yields null, not an empty object.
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
    public void parseField(TenorCategoryObject instance, String fieldName, g jsonParser) throws IOException {
        // Keys are the JSON names, so searchterm fills tenorSearchterm; unknown keys are ignored
        // and repeats keep the last value.
        if ("image".equals(fieldName)) {
            instance.tenorImage = jsonParser.a((String) null);
        } else if (
                "name".equals(fieldName)) {
            instance.tenorName = jsonParser.a((String) null);
        } else if (
                "path".equals(fieldName)) {
            instance.tenorPath = jsonParser.a((String) null);
        } else if (
                "searchterm".equals(fieldName)) {
            instance.tenorSearchterm = jsonParser.a((String) null);
        }
    }

    @Override
    public void serialize(TenorCategoryObject object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        // Null fields are omitted; fields are written in the key order image, name, path,
        // searchterm.
        if (object.tenorImage != null) {
            jsonGenerator.a("image", object.tenorImage);
        }
        if (object.tenorName != null) {
            jsonGenerator.a("name", object.tenorName);
        }
        if (object.tenorPath != null) {
            jsonGenerator.a("path", object.tenorPath);
        }
        if (object.tenorSearchterm != null) {
            jsonGenerator.a("searchterm", object.tenorSearchterm);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
