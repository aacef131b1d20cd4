/*
 * Holds a duration and two optional lists, one of integers and one of strings; duration has no
 * annotation but is still mapped under its own name through the NONPRIVATE_FIELDS policy.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class KappiKeyboardConfig implements Config {

    public int duration = 0;
    @JsonField(name = "time_list")
    public List<Integer> timeList;
    @JsonField(name = "white_list")
    public List<String> whiteList;

    @Override
    public boolean isValidConfig() {
        return true;
    }
}
