/*
 * Reads and writes XieHouYu objects as JSON objects with the keys "answer" and "riddle", each
 * mapped to the string field of the same name; parse collects fields through parseField and
 * serialize writes only the non-null ones.
 */
package com.belvitor.model.pinyin;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class XieHouYu$$JsonObjectMapper extends JsonMapper<XieHouYu> {

    @Override
    public XieHouYu parse(JsonParser jsonParser) throws IOException {
        XieHouYu instance = new XieHouYu();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // The loop ends on the END_OBJECT that closes this object, leaving the parser there so an
        // enclosing mapper can continue with its next field.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(XieHouYu instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("answer".equals(fieldName)) {
            instance.answer = jsonParser.getValueAsString((String) null);
        } else if (
                "riddle".equals(fieldName)) {
            instance.riddle = jsonParser.getValueAsString((String) null);
        }
    }

    @Override
    public void serialize(XieHouYu object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null field is omitted rather than written as null, so parsing the output gives the
        // same null field back.
        if (object.answer != null) {
            jsonGenerator.writeStringField("answer", object.answer);
        }
        if (object.riddle != null) {
            jsonGenerator.writeStringField("riddle", object.riddle);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
