/*
 * Holds the name, resource suffix and primary flag of one installed theme, read and written as
 * JSON by InstalledThemeConfig$$JsonObjectMapper.
 */
package com.belvitor.keyboardtheme.installedapk;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class InstalledThemeConfig {
    @JsonField
    public String name;

    @JsonField(name = "resource_suffix")
    public String resourceSuffix;

    /**
     * Stays false when absent from the JSON.
     */
    @JsonField(name="primary")
    public boolean primary;

    @Override
    public String toString() {
        return "InstalledThemeConfig{" +
                "name='" + name + '\'' +
                ", resourceSuffix='" + resourceSuffix + '\'' +
                ", primary=" + primary +
                '}';
    }
}
