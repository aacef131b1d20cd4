package com.belvitor.share.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MSMeta$$JsonObjectMapper extends JsonMapper<MSMeta> {
    @Override
    public MSMeta parse(JsonParser jsonParser) throws IOException {
        MSMeta instance = new MSMeta();
        // A fresh parser has no current token yet, so step onto the first one.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object is skipped whole and parsed as null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips nested objects or arrays of unknown fields so the loop stays on field names.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(MSMeta instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("image".equals(fieldName)) {
            instance.setImage(jsonParser.getValueAsString((String) null));
        }
    }

    @Override
    public void serialize(MSMeta object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null image is omitted rather than written as JSON null.
        if (object.getImage() != null) {
            jsonGenerator.writeStringField("image", object.getImage());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
