/*
 * Holds one int, result; under the non-private field policy it maps to the JSON key result without
 * a @JsonField annotation.
 */
package com.belvitor.model.userdict;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class BackupResult {
    public int result;

    @Override
    public String toString() {
        return "BackupResult{" +
                "result=" + result +
                '}';
    }
}
