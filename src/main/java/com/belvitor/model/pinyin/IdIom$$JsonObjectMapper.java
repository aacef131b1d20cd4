package com.belvitor.model.pinyin;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Mapper for IdIom; every field is a string read and written under its own name.
 */
public final class IdIom$$JsonObjectMapper extends JsonMapper<IdIom> {

    @Override
    public IdIom parse(g jsonParser) throws IOException {
        IdIom instance = new IdIom();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Input that is not an object yields null rather than an empty IdIom.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // One field per pass, ending at END_OBJECT; fields absent from the input stay null.
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    @Override
    public void parseField(IdIom instance, String fieldName, g jsonParser) throws IOException {
        // Keys outside these six are skipped; a duplicate key overwrites the earlier value.
        if ("abbreviation".equals(fieldName)) {
            instance.abbreviation = jsonParser.a((String) null);
        } else if (
                "derivation".equals(fieldName)) {
            instance.derivation = jsonParser.a((String) null);
        } else if (
                "example".equals(fieldName)) {
            instance.example = jsonParser.a((String) null);
        } else if (
                "explanation".equals(fieldName)) {
            instance.explanation = jsonParser.a((String) null);
        } else if (
                "pinyin".equals(fieldName)) {
            instance.pinyin = jsonParser.a((String) null);
        } else if (
                "word".equals(fieldName)) {
            instance.word = jsonParser.a((String) null);
        }
    }

    @Override
    public void serialize(IdIom object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        // Null fields are left out of the output rather than written as JSON null.
        if (object.abbreviation != null) {
            jsonGenerator.a("abbreviation", object.abbreviation);
        }
        if (object.derivation != null) {
            jsonGenerator.a("derivation", object.derivation);
        }
        if (object.example != null) {
            jsonGenerator.a("example", object.example);
        }
        if (object.explanation != null) {
            jsonGenerator.a("explanation", object.explanation);
        }
        if (object.pinyin != null) {
            jsonGenerator.a("pinyin", object.pinyin);
        }
        if (object.word != null) {
            jsonGenerator.a("word", object.word);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
