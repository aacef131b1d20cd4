/*
 * Reads and writes Info objects as flat JSON objects for LoganSquare, using Jackson's streaming
 * parser and generator. parse walks one object field by field and hands each value to parseField,
 * which fills height, size, url or width and ignores any other name. serialize always writes the
 * three numbers and writes url only when it is non-null. Its writeStartAndEnd flag lets another
 * mapper write these fields inside an object it has already opened.
 */
package com.belvitor.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Info$$JsonObjectMapper extends JsonMapper<Info> {

    @Override
    public Info parse(JsonParser jsonParser) throws IOException {
        Info instance = new Info();
        // A fresh parser has no current token yet, so it is advanced once. A parser already
        // positioned on an object's start is used as it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as an array or a plain value, is skipped whole and
        // yields null instead of an Info.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // If parseField did not consume a nested object or array value, this skips to its
            // matching end, so the loop resumes at the next field name. On a plain value it does
            // nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Info instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("height".equals(fieldName)) {
            instance.height = jsonParser.getValueAsInt();
        } else if ("size".equals(fieldName)) {
            instance.size = jsonParser.getValueAsInt();
        } else if ("url".equals(fieldName)) {
            instance.url = jsonParser.getValueAsString((String) null);
        } else if ("width".equals(fieldName)) {
            instance.width = jsonParser.getValueAsInt();
        }
    }

    @Override
    public void serialize(Info object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        jsonGenerator.writeNumberField("height", object.height);
        jsonGenerator.writeNumberField("size", object.size);
        if (object.url != null) {
            jsonGenerator.writeStringField("url", object.url);
        }
        jsonGenerator.writeNumberField("width", object.width);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
