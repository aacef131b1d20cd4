package com.belvitor.model.pinyin;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Mapper for Word; all seven fields are read and written as strings under their own names.
 */
public final class Word$$JsonObjectMapper extends JsonMapper<Word> {

    @Override
    public Word parse(g jsonParser) throws IOException {
        Word instance = new Word();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Non-object input yields null instead of an empty Word, so callers must check.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Each pass handles one field; keys never seen leave their fields null.
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    @Override
    public void parseField(Word instance, String fieldName, g jsonParser) throws IOException {
        // Unmatched keys are ignored and a repeated key keeps its last value; strokes goes through
        // the same string read as the rest.
        if ("explanation".equals(fieldName)) {
            instance.explanation = jsonParser.a((String) null);
        } else if (
                "more".equals(fieldName)) {
            instance.more = jsonParser.a((String) null);
        } else if (
                "oldword".equals(fieldName)) {
            instance.oldword = jsonParser.a((String) null);
        } else if (
                "pinyin".equals(fieldName)) {
            instance.pinyin = jsonParser.a((String) null);
        } else if (
                "radicals".equals(fieldName)) {
            instance.radicals = jsonParser.a((String) null);
        } else if (
                "strokes".equals(fieldName)) {
            instance.strokes = jsonParser.a((String) null);
        } else if (
                "word".equals(fieldName)) {
            instance.word = jsonParser.a((String) null);
        }
    }

    @Override
    public void serialize(Word object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        // Null fields are omitted rather than written as JSON null.
        if (object.explanation != null) {
            jsonGenerator.a("explanation", object.explanation);
        }
        if (object.more != null) {
            jsonGenerator.a("more", object.more);
        }
        if (object.oldword != null) {
            jsonGenerator.a("oldword", object.oldword);
        }
        if (object.pinyin != null) {
            jsonGenerator.a("pinyin", object.pinyin);
        }
        if (object.radicals != null) {
            jsonGenerator.a("radicals", object.radicals);
        }
        if (object.strokes != null) {
            jsonGenerator.a("strokes", object.strokes);
        }
        if (object.word != null) {
            jsonGenerator.a("word", object.word);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
