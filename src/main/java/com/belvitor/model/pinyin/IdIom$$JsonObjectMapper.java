/*
 * Converts IdIom objects to and from JSON: parse checks that the current token opens an object,
 * then loops over its fields and lets parseField match six keys to the string fields of the same
 * name, and serialize writes each non-null field in a fixed order. Unmatched keys are dropped, and
 * a field left null on parse is also left out when written back.
 */
package com.belvitor.model.pinyin;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class IdIom$$JsonObjectMapper extends JsonMapper<IdIom> {

    @Override
    public IdIom parse(JsonParser jsonParser) throws IOException {
        IdIom instance = new IdIom();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any input that is not an object, such as a JSON null or an array, yields null instead of
        // an empty IdIom; skipChildren first moves past an array or object so the caller's parser
        // stays in step.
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
    public void parseField(IdIom instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("abbreviation".equals(fieldName)) {
            // getValueAsString(null) returns the text of any scalar, so a number 3 becomes "3",
            // while a JSON null, object or array leaves the field null.
            instance.abbreviation = jsonParser.getValueAsString((String) null);
        } else if (
                "derivation".equals(fieldName)) {
            instance.derivation = jsonParser.getValueAsString((String) null);
        } else if (
                "example".equals(fieldName)) {
            instance.example = jsonParser.getValueAsString((String) null);
        } else if (
                "explanation".equals(fieldName)) {
            instance.explanation = jsonParser.getValueAsString((String) null);
        } else if (
                "pinyin".equals(fieldName)) {
            instance.pinyin = jsonParser.getValueAsString((String) null);
        } else if (
                "word".equals(fieldName)) {
            instance.word = jsonParser.getValueAsString((String) null);
        }
    }

    @Override
    public void serialize(IdIom object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false only the fields are emitted, letting a caller place them
        // inside an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.abbreviation != null) {
            jsonGenerator.writeStringField("abbreviation", object.abbreviation);
        }
        if (object.derivation != null) {
            jsonGenerator.writeStringField("derivation", object.derivation);
        }
        if (object.example != null) {
            jsonGenerator.writeStringField("example", object.example);
        }
        if (object.explanation != null) {
            jsonGenerator.writeStringField("explanation", object.explanation);
        }
        if (object.pinyin != null) {
            jsonGenerator.writeStringField("pinyin", object.pinyin);
        }
        if (object.word != null) {
            jsonGenerator.writeStringField("word", object.word);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
