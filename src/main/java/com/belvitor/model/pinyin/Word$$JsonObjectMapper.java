/*
 * Converts Word objects to and from JSON with the same steps as the other object mappers here:
 * parse requires the current token to open an object and feeds each key and value to parseField,
 * which fills seven string fields, and serialize emits the non-null ones in a fixed order.
 */
package com.belvitor.model.pinyin;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Word$$JsonObjectMapper extends JsonMapper<Word> {

    @Override
    public Word parse(JsonParser jsonParser) throws IOException {
        Word instance = new Word();
        // Calling nextToken only when no token is current lets parse start on a fresh parser and
        // also be called by an enclosing mapper that is already on this object's opening brace.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            // Each loop turn starts on a field name; getCurrentName reads it and the following
            // nextToken moves to its value, which is where parseField expects the parser.
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Word instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("explanation".equals(fieldName)) {
            instance.explanation = jsonParser.getValueAsString((String) null);
        } else if (
                "more".equals(fieldName)) {
            instance.more = jsonParser.getValueAsString((String) null);
        } else if (
                "oldword".equals(fieldName)) {
            instance.oldword = jsonParser.getValueAsString((String) null);
        } else if (
                "pinyin".equals(fieldName)) {
            instance.pinyin = jsonParser.getValueAsString((String) null);
        } else if (
                "radicals".equals(fieldName)) {
            instance.radicals = jsonParser.getValueAsString((String) null);
        } else if (
                "strokes".equals(fieldName)) {
            // strokes is kept as text: a numeric value such as 9 is stored as "9", and serialize
            // writes it back as a JSON string, not a number.
            instance.strokes = jsonParser.getValueAsString((String) null);
        } else if (
                "word".equals(fieldName)) {
            instance.word = jsonParser.getValueAsString((String) null);
        }
    }

    @Override
    public void serialize(Word object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.explanation != null) {
            jsonGenerator.writeStringField("explanation", object.explanation);
        }
        if (object.more != null) {
            jsonGenerator.writeStringField("more", object.more);
        }
        if (object.oldword != null) {
            jsonGenerator.writeStringField("oldword", object.oldword);
        }
        if (object.pinyin != null) {
            jsonGenerator.writeStringField("pinyin", object.pinyin);
        }
        if (object.radicals != null) {
            jsonGenerator.writeStringField("radicals", object.radicals);
        }
        if (object.strokes != null) {
            jsonGenerator.writeStringField("strokes", object.strokes);
        }
        if (object.word != null) {
            jsonGenerator.writeStringField("word", object.word);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
