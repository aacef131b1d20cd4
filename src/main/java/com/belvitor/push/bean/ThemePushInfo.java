/*
 * Holds the "push_list" array of theme push items, which is read by
 * ThemePushInfo$$JsonObjectMapper.
 */
package com.belvitor.push.bean;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ThemePushInfo {

    @JsonField(name = "push_list")
    public List<ThemePushItem> pushList;

}
