/*
 * Converts TenorCategoryObject to and from JSON, where the JSON keys differ from the Java field
 * names: "image", "name", "path" and "searchterm" feed tenorImage, tenorName, tenorPath and
 * tenorSearchterm. parse walks one object and passes each field to parseField; serialize writes
 * the non-null fields under the same keys.
 */
package com.belvitor.model.tenor;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class TenorCategoryObject$$JsonObjectMapper extends JsonMapper<TenorCategoryObject> {

    @Override
    public TenorCategoryObject parse(JsonParser jsonParser) throws IOException {
        TenorCategoryObject instance = new TenorCategoryObject();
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
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TenorCategoryObject instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Matching is on the JSON key, not the Java field name, so a key such as "tenorImage" in
        // the input is ignored.
        if ("image".equals(fieldName)) {
            instance.tenorImage = jsonParser.getValueAsString((String) null);
        } else if (
                "name".equals(fieldName)) {
            instance.tenorName = jsonParser.getValueAsString((String) null);
        } else if (
                "path".equals(fieldName)) {
            // getValueAsString(null) stores null when the value is an object or array, and the
            // caller's skipChildren then moves past it.
            instance.tenorPath = jsonParser.getValueAsString((String) null);
        } else if (
                "searchterm".equals(fieldName)) {
            instance.tenorSearchterm = jsonParser.getValueAsString((String) null);
        }
    }

    @Override
    public void serialize(TenorCategoryObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // These output keys must match those in parseField and the @JsonField names on the model
        // so that a written object reads back into the same fields.
        if (object.tenorImage != null) {
            jsonGenerator.writeStringField("image", object.tenorImage);
        }
        if (object.tenorName != null) {
            jsonGenerator.writeStringField("name", object.tenorName);
        }
        if (object.tenorPath != null) {
            jsonGenerator.writeStringField("path", object.tenorPath);
        }
        if (object.tenorSearchterm != null) {
            jsonGenerator.writeStringField("searchterm", object.tenorSearchterm);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
