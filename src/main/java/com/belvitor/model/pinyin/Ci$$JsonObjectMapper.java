package com.belvitor.model.pinyin;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Mapper for Ci; its key strings must stay in step with Ci's field names.
 */
public final class Ci$$JsonObjectMapper extends JsonMapper<Ci> {

    @Override
    public Ci parse(g jsonParser) throws IOException {
        Ci instance = new Ci();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Anything other than an object here yields null, not an empty Ci, so callers must check
        // for null.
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
    public void parseField(Ci instance, String fieldName, g jsonParser) throws IOException {
        // Unknown keys match no branch and are ignored; a repeated key keeps the last value.
        if ("ci".equals(fieldName)) {
            instance.ci = jsonParser.a((String) null);
        } else if (
                "explanation".equals(fieldName)) {
            instance.explanation = jsonParser.a((String) null);
        }
    }

    @Override
    public void serialize(Ci object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        if (object.ci != null) {
            jsonGenerator.a("ci", object.ci);
        }
        if (object.explanation != null) {
            jsonGenerator.a("explanation", object.explanation);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
