/*
 * Weather snapshot read from JSON: a date-time string, a Temperature, an icon number with its
 * phrase, and a Wind made of Speed and Direction. Each nested class is mapped as its own JSON
 * object, and the JsonField names give the keys that the mappers match.
 */
package com.belvitor.model.keyboard.weather;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CurrentWeatherInfo {
    @JsonField(name = "dateTime")
    public String dateTime;
    @JsonField(name = "temperature")
    public Temperature temperature;
    /**
     * Filled from the JSON key weatherIcon rather than its own field name, and left at 0 when that
     * key is absent.
     */
    @JsonField(name = "weatherIcon")
    public int weatherIconType;
    @JsonField(name = "iconPhrase")
    public String iconPhrase;
    @JsonField(name = "wind")
    public Wind wind;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Temperature {
        @JsonField(name = "unit")
        public String unit;
        @JsonField(name = "value")
        public int value;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Wind {
        @JsonField(name = "speed")
        public Speed speed;
        @JsonField(name = "direction")
        public Direction direction;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Speed {
        @JsonField(name = "unit")
        public String unit;
        @JsonField(name = "value")
        public int value;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Direction {
        @JsonField(name = "localized")
        public String localized;
    }
}
