/*
 * JSON model for a list of Domain entries, each holding two URL strings, with Config validity
 * checks at both the list level and the entry level.
 */
package com.belvitor.model.keyboard;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.belvitor.model.app.Config;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ConfigDomainAd implements Config {
    @JsonField(name = "domain_ads")
    public List<Domain> domainsAds;

    @Override
    public boolean isValidConfig() {
        // Checks only that the list exists and has entries; the entries themselves are not
        // validated, so a list holding one invalid Domain still passes.
        return domainsAds != null && !domainsAds.isEmpty();
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Domain implements Config {
        @JsonField(name = "domain_url")
        public String domainUrl;

        @JsonField(name = "domain_ad_url")
        public String domainAdUrl;

        @Override
        public boolean isValidConfig() {
            // TextUtils.isEmpty treats null and "" alike, so both strings must have at least one
            // character.
            return !TextUtils.isEmpty(domainAdUrl) && !TextUtils.isEmpty(domainUrl);
        }
    }
}
