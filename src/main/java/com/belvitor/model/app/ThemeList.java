package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Wrapper for the "theme_list" array of a theme listing (ResultData<ThemeList>).
 */
@JsonObject
public class ThemeList {
    @JsonField(name = "theme_list")
    public List<Theme> themeList;

    public ThemeList() {
    }

    @Override
    public String toString() {
        return "ThemeList{" +
               "themeList=" + themeList +
               '}';
    }
}
