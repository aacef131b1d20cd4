package com.belvitor.http;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON mapper for UserDictionaryData. The keys "locale" and "words" must match in both parseField
 * and serialize.
 */
public final class UserDictionaryData$$JsonObjectMapper extends JsonMapper<UserDictionaryData> {

    @Override
    public UserDictionaryData parse(g jsonParser_v) throws IOException {
        UserDictionaryData instance_v = new UserDictionaryData();
        if (jsonParser_v.c() == null) {
            jsonParser_v.a();
        }
        // Input that is not at START_OBJECT yields null, not an empty instance.
        if (jsonParser_v.c() != j.START_OBJECT) {
            jsonParser_v.b();
            return null;
        }
        // Reads fields until END_OBJECT. Unknown names are ignored by parseField.
        while (jsonParser_v.a() != j.END_OBJECT) {
            String fieldName_v = jsonParser_v.d();
            jsonParser_v.a();
            parseField(instance_v, fieldName_v, jsonParser_v);
            jsonParser_v.b();
        }
        return instance_v;
    }

    /**
     * Parses a field's value with the given fieldName on the provided UserDictionaryData
     */
    @Override
    public void parseField(UserDictionaryData instance_v, String fieldName_v, g jsonParser_v) throws IOException {
        if ("locale".equals(fieldName_v)) {
            instance_v.locale = jsonParser_v.a((String) null);
        } else if ("words".equals(fieldName_v)) {
            // A "words" value that is not an array sets words to null.
            if (jsonParser_v.c() == j.START_ARRAY) {
                ArrayList<String> collection_v = new ArrayList<String>();
                while (jsonParser_v.a() != j.END_ARRAY) {
                    String item_v = jsonParser_v.a((String) null);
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
    public void serialize(UserDictionaryData object_v, d_2 jsonGenerator_v, boolean writeStartAndEnd_v) throws IOException {
        if (writeStartAndEnd_v) {
            jsonGenerator_v.c();
        }

        // A null locale or null words is omitted. Null entries inside words are dropped, so a
        // round trip can shorten the list.
        if (object_v.locale != null) {
            jsonGenerator_v.a("locale", object_v.locale);
        }

        List<String> lwords_v = object_v.words;
        if (lwords_v != null) {
            jsonGenerator_v.a("words");
            jsonGenerator_v.a();
            for (String _item_v : lwords_v) {
                if (_item_v != null) {
                    jsonGenerator_v.b((String) _item_v);
                }
            }
            jsonGenerator_v.b();
        }
        if (writeStartAndEnd_v) {
            jsonGenerator_v.d();
        }
    }


}
