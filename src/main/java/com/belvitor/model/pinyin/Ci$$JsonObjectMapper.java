/*
 * Reads and writes Ci objects as JSON through a streaming parser and generator: parse walks one
 * object's fields and hands each to parseField, which copies the string values of "ci" and
 * "explanation", while serialize writes back only the fields that are non-null.
 */
package com.belvitor.model.pinyin;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Ci$$JsonObjectMapper extends JsonMapper<Ci> {

    @Override
    public Ci parse(JsonParser jsonParser) throws IOException {
        Ci instance = new Ci();
        // parse may be called on a fresh parser or on one already positioned on the object's first
        // token, and advancing only when there is no current token covers both cases.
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
            // parseField ignores unknown keys, so skipChildren steps over any nested object or
            // array value they hold; for a scalar value it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Ci instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("ci".equals(fieldName)) {
            instance.ci = jsonParser.getValueAsString((String) null);
        } else if (
                "explanation".equals(fieldName)) {
            instance.explanation = jsonParser.getValueAsString((String) null);
        }
    }

    @Override
    public void serialize(Ci object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.ci != null) {
            jsonGenerator.writeStringField("ci", object.ci);
        }
        if (object.explanation != null) {
            jsonGenerator.writeStringField("explanation", object.explanation);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
