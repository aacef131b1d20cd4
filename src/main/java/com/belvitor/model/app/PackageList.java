/*
 * A list of package entries plus a size. There are no JsonField annotations; the NONPRIVATE_FIELDS
 * policy maps the public fields under their own names: "packages", "size" and "packageName".
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PackageList {
    public List<Packages> packages;

    public int size;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Packages {
        public String packageName;
    }
}
