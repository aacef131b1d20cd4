/*
 * Pairs a domain with the address of its icon, and both fields are mapped to JSON under their own
 * names.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DomainIcon {
    public String domain;
    public String iconurl;

    public DomainIcon() {
    }
}
