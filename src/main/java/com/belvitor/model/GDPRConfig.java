/*
 * Holds two numeric settings that LoganSquare maps by their public field names.
 */
package com.belvitor.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GDPRConfig {
    public int anonymousMode;
    public long requestInterval;

}
