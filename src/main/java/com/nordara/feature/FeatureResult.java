/*
 * Carries fetched feature data: abTestValues maps a key to its Entry, eventSets groups Entries
 * under arbitrary object keys, and toString prints both maps.
 */
package com.nordara.feature;

import java.util.Map;
import java.util.Set;

public class FeatureResult {

    Map<String, Entry> abTestValues;
    Map<Object, Set<Entry>> eventSets;

    public static class Entry {
        String key;
        String value;

        @Override
        public String toString() {
            return key + ":" + value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Entry entry = (Entry) o;
            // Entries are equal when their keys match and their values match, with two null values
            // counting as equal; key is dereferenced directly, so equals and hashCode need a
            // non-null key.
            return key.equals(entry.key) && (value != null ? value.equals(entry.value) : entry.value == null);
        }

        @Override
        public int hashCode() {
            int result = key.hashCode();
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }

    @Override
    public String toString() {
        return "FeatureResult{" +
                "abTest=" + abTestValues +
                ", events=" + eventSets +
                '}';
    }
}
