/*
 * Holds one string, dict, mapped to the JSON key dict through the non-private field policy;
 * toString prints null when it is unset.
 */
package com.belvitor.model.userdict;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class RestoreResult {
    public String dict;

    @Override
    public String toString() {
        return "RestoreResult{" +
                "dict=" + dict +
                '}';
    }
}
