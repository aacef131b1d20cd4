/*
 * Holds the tags for this configuration. The public field is mapped by the NONPRIVATE_FIELDS
 * policy, and isValidConfig accepts any non-null tags, even a zero-length array.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ConfigSticker2AfterSend implements Config {

    public String[] tags;

    @Override
    public boolean isValidConfig() {
        //检查数值
        if (tags == null) {
            return false;
        }
        return true;
    }
}
