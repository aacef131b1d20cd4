/*
 * Maps SearchInfo, a GifInfo subclass, to and from JSON. It handles its own source field and
 * passes everything else to the mapper LoganSquare supplies for GifInfo. parse runs the same loop
 * as the Info mapper. serialize writes source when it is non-null and then lets the parent mapper
 * add its fields to the same object.
 */
package com.belvitor.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SearchInfo$$JsonObjectMapper extends JsonMapper<SearchInfo> {
    /**
     * Looked up once when the class loads and shared by every parse and serialize call.
     */
    private static final JsonMapper<GifInfo> parentObjectMapper = LoganSquare.mapperFor(GifInfo.class);

    @Override

    public SearchInfo parse(JsonParser jsonParser) throws IOException {
        SearchInfo instance = new SearchInfo();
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

    public void parseField(SearchInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("source".equals(fieldName)) {
            instance.source = jsonParser.getValueAsString((String) null);
            return;
        }
        // Any name other than source goes to the parent mapper, so inherited GifInfo fields are
        // filled on this same instance.
        parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }

    @Override

    public void serialize(SearchInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.source != null) {
            jsonGenerator.writeStringField("source", object.source);
        }
        // Passing false keeps the parent from opening or closing a second object, so its fields
        // land in the one opened here.
        parentObjectMapper.serialize(object, jsonGenerator, false);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
