/*
 * Plain holder for a locale string and its list of words, read and written by the generated
 * LoganSquare mapper through its non-private fields.
 */
package com.belvitor.http;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UserDictionaryData {

    public String locale;
    public List<String> words;

    @Override
    public String toString() {
        return "UserDictionaryData{" +
                "locale=" + locale +
                ",words=" + words +
                "}";
    }

}
