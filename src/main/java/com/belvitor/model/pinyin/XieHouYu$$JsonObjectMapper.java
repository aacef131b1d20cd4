package com.belvitor.model.pinyin;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Mapper for XieHouYu; the keys answer and riddle must match the field names.
 */
public final class XieHouYu$$JsonObjectMapper extends JsonMapper<XieHouYu> {

    @Override
    public XieHouYu parse(g jsonParser) throws IOException {
        XieHouYu instance = new XieHouYu();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Non-object input yields null rather than an empty XieHouYu.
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
    public void parseField(XieHouYu instance, String fieldName, g jsonParser) throws IOException {
        // Other keys are ignored; a duplicate key overwrites the earlier value.
        if ("answer".equals(fieldName)) {
            instance.answer = jsonParser.a((String) null);
        } else if (
                "riddle".equals(fieldName)) {
            instance.riddle = jsonParser.a((String) null);
        }
    }

    @Override
    public void serialize(XieHouYu object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        // Null fields are omitted from the output object.
        if (object.answer != null) {
            jsonGenerator.a("answer", object.answer);
        }
        if (object.riddle != null) {
            jsonGenerator.a("riddle", object.riddle);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
