/*
 * Converts TenorGifObject to and from JSON, mapping the keys "id", "itemurl", "media", "title" and
 * "url" onto fields with different Java names. Most fields are plain strings; "media" is an array
 * of objects, each read into a HashMap from key to TenorMediaObject, with the values handled by a
 * TenorMediaObject mapper looked up once. parse feeds every field to parseField, and serialize
 * writes the non-null fields in a fixed order, rebuilding the array of maps.
 */
package com.belvitor.model.tenor;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TenorGifObject$$JsonObjectMapper extends JsonMapper<TenorGifObject> {
    /**
     * Resolved once when this class is initialised and shared by every parse and serialize call,
     * so the lookup is not repeated for each media entry.
     */
    private static final JsonMapper<TenorMediaObject> TENOR_MEDIA_OBJECT_MAPPER = LoganSquare.mapperFor(TenorMediaObject.class);

    @Override
    public TenorGifObject parse(JsonParser jsonParser) throws IOException {
        TenorGifObject instance = new TenorGifObject();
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
    public void parseField(TenorGifObject instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("id".equals(fieldName)) {
            instance.tenorId = jsonParser.getValueAsString((String) null);
        } else if (
                "itemurl".equals(fieldName)) {
            instance.tenorItemUtl = jsonParser.getValueAsString((String) null);
        } else if (
                "media".equals(fieldName)) {
            // If "media" is not an array, such as a JSON null or an object, tenorMedia becomes
            // null and the caller's skipChildren steps over any object.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<HashMap<String, TenorMediaObject>> collection1;
                ArrayList<HashMap<String, TenorMediaObject>> collection2 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    HashMap<String, TenorMediaObject> collectionItem;
                    // An array element that is not an object, for example null, is kept in the
                    // list as a null entry so that element positions are preserved.
                    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
                        collectionItem = null;
                    } else {
                        collectionItem = new HashMap<>();
                        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                            // Inside a media object each key is a field name read with getText,
                            // and nextToken then moves to its value, so {"a":{...},"b":null} gives
                            // a map of two keys with b mapped to null.
                            String key = jsonParser.getText();
                            jsonParser.nextToken();
                            TenorMediaObject value;
                            if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                                value = null;
                            } else {
                                value = TENOR_MEDIA_OBJECT_MAPPER.parse(jsonParser);
                            }
                            collectionItem.put(key, value);
                        }
                    }
                    collection1 = collection2;
                    collection1.add(collectionItem);
                }
                instance.tenorMedia = collection2;
            } else {
                instance.tenorMedia = null;
            }
        } else if (
                "title".equals(fieldName)) {
            instance.tenorTitle = jsonParser.getValueAsString((String) null);
        } else if (
                "url".equals(fieldName)) {
            instance.tenorUrl = jsonParser.getValueAsString((String) null);
        }
    }

    @Override
    public void serialize(TenorGifObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.tenorId != null) {
            jsonGenerator.writeStringField("id", object.tenorId);
        }
        if (object.tenorItemUtl != null) {
            jsonGenerator.writeStringField("itemurl", object.tenorItemUtl);
        }
        List<HashMap<String, TenorMediaObject>> lstFollowingUsers_List = object.tenorMedia;
        if (lstFollowingUsers_List != null) {
            jsonGenerator.writeFieldName("media");
            jsonGenerator.writeStartArray();
            // Null list entries are dropped on output, so a list read with a null element comes
            // back one element shorter after a round trip.
            for (HashMap<String, TenorMediaObject> lstFollowingUsers_item : lstFollowingUsers_List) {
                if (lstFollowingUsers_item != null) {
                    HashMap<String, TenorMediaObject> map = lstFollowingUsers_item;
                    if (map == null) {
                        continue;
                    }
                    jsonGenerator.writeStartObject();
                    // HashMap iteration order is not the input order, so the keys within each
                    // media object may be written in a different order than they were read.
                    for (Map.Entry<String, TenorMediaObject> entry : map.entrySet()) {
                        jsonGenerator.writeFieldName(entry.getKey().toString());
                        if (entry.getValue() != null) {
                            TENOR_MEDIA_OBJECT_MAPPER.serialize(entry.getValue(), jsonGenerator, true);
                        } else {
                            // Unlike a null list entry, a null map value is written as an explicit
                            // JSON null, so its key is kept.
                            jsonGenerator.writeNull();
                        }
                    }
                    jsonGenerator.writeEndObject();
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.tenorTitle != null) {
            jsonGenerator.writeStringField("title", object.tenorTitle);
        }
        if (object.tenorUrl != null) {
            jsonGenerator.writeStringField("url", object.tenorUrl);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
