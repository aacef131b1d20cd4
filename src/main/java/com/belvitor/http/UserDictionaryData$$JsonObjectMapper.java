/*
 * Converts UserDictionaryData to and from JSON using Jackson's streaming parser and generator, as
 * a LoganSquare mapper. parse walks the fields of one object and hands each value to parseField,
 * and serialize writes only the non-null fields. Only "locale" and "words" are recognized; other
 * keys are read past and ignored.
 */
package com.belvitor.http;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UserDictionaryData$$JsonObjectMapper extends JsonMapper<UserDictionaryData> {

    @Override
    public UserDictionaryData parse(JsonParser jsonParser_v) throws IOException {
        UserDictionaryData instance_v = new UserDictionaryData();
        // A fresh parser has no current token, so it is advanced once; a parser already sitting on
        // START_OBJECT is used as it is.
        if (jsonParser_v.getCurrentToken() == null) {
            jsonParser_v.nextToken();
        }
        // Any value that is not an object (an array, a scalar or a JSON null) is skipped whole and
        // yields null rather than an empty instance.
        if (jsonParser_v.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser_v.skipChildren();
            return null;
        }
        while (jsonParser_v.nextToken() != JsonToken.END_OBJECT) {
            String fieldName_v = jsonParser_v.getCurrentName();
            jsonParser_v.nextToken();
            parseField(instance_v, fieldName_v, jsonParser_v);
            // Skips the value of an unknown key when that value is an object or array. After a
            // handled field, the parser sits on a scalar or on END_ARRAY, and this call does
            // nothing.
            jsonParser_v.skipChildren();
        }
        return instance_v;
    }

    /**
     * Parses a field's value with the given fieldName on the provided UserDictionaryData
     */
    @Override
    public void parseField(UserDictionaryData instance_v, String fieldName_v, JsonParser jsonParser_v) throws IOException {
        if ("locale".equals(fieldName_v)) {
            instance_v.locale = jsonParser_v.getValueAsString((String) null);
        } else if ("words".equals(fieldName_v)) {
            // A value that is not an array, including a JSON null, sets words to null. Null items
            // inside an array are kept as null entries.
            if (jsonParser_v.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<String> collection_v = new ArrayList<String>();
                while (jsonParser_v.nextToken() != JsonToken.END_ARRAY) {
                    String item_v = jsonParser_v.getValueAsString((String) null);
                    collection_v.add(item_v);
                }
                instance_v.words = collection_v;
            } else {
                instance_v.words = null;
            }
        }
    }


    /**
     * Serializes the given object to the given jsonGenerator.
     */
    @Override
    public void serialize(UserDictionaryData object_v, JsonGenerator jsonGenerator_v, boolean writeStartAndEnd_v) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd_v) {
            jsonGenerator_v.writeStartObject();
        }

        if (object_v.locale != null) {
            jsonGenerator_v.writeStringField("locale", object_v.locale);
        }

        List<String> lwords_v = object_v.words;
        if (lwords_v != null) {
            jsonGenerator_v.writeFieldName("words");
            jsonGenerator_v.writeStartArray();
            for (String _item_v : lwords_v) {
                // Null items are dropped, so a list parsed from ["a", null] serializes back as
                // ["a"].
                if (_item_v != null) {
                    jsonGenerator_v.writeString((String) _item_v);
                }
            }
            jsonGenerator_v.writeEndArray();
        }
        if (writeStartAndEnd_v) {
            jsonGenerator_v.writeEndObject();
        }
    }


}
