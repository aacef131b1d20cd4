/*
 * Configuration read from JSON with every non-private field mapped and delayWhenTyping renamed to
 * delay_when_typing. It counts as valid whenever tags is present, even when the array is empty.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.belvitor.model.app.Config;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PopupTagsConfig implements Config {
    public String[] tags;

    @JsonField(name = "delay_when_typing")
    public int delayWhenTyping;

    public int popupdelay = 0;

    @Override
    public boolean isValidConfig() {
        return tags != null;
    }
}
