/*
 * Holds one forecast entry as a tree of public fields: a date string, a Day with an icon number,
 * and a Temperature with a maximum and a minimum, each a value plus a unit. The JsonObject
 * annotations let LoganSquare pick up non-private fields, and the mapper classes read and write
 * the names given in the JsonField annotations.
 */
package com.belvitor.model.keyboard.weather;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * 天气预报中的单日数据
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class FutrueWeatherInfo {

    @JsonField(name = "date")
    public String date;
    @JsonField(name = "day")
    public Day day;
    @JsonField(name = "temperature")
    public Temperature temperature;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Day {

        @JsonField(name = "weatherIcon")
        public int weatherIcon;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Temperature {

        @JsonField(name = "maximum")
        public Maximum maximum;
        @JsonField(name = "minimum")
        public Minimum minimum;

    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Maximum {

        /**
         * Stays 0 when the JSON lacks it, since an int has no unset state.
         */
        @JsonField(name = "value")
        public int value;
        @JsonField(name = "unit")
        public String unit;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Minimum {

        @JsonField(name = "value")
        public int value;
        @JsonField(name = "unit")
        public String unit;
    }
}
