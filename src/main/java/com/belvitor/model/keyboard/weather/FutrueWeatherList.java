/*
 * Wraps the forecast entries read from the JSON key forecasts; the list is null when that key is
 * absent or not an array.
 */
package com.belvitor.model.keyboard.weather;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class FutrueWeatherList {
    @JsonField(name = "forecasts")
    public List<FutrueWeatherInfo> futrueWeatherInfoList;
}
