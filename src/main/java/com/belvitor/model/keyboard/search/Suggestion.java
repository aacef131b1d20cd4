/*
 * Holds the list of suggestion strings read from JSON; toString labels it InputSuggestion and
 * prints the list's own toString inside quotes.
 */
package com.belvitor.model.keyboard.search;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Suggestion {
    public List<String> suggestions;

    @Override
    public String toString() {
        return "InputSuggestion{" +
               "suggestions='" + suggestions + '\'' +
               '}';
    }
}
