/*
 * JSON model with two optional ViewDomains groups, each holding a list of Domain entries and an
 * int position. Validity is checked through Config from the groups up to the whole object.
 */
package com.belvitor.model.keyboard;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.belvitor.model.app.Config;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ConfigDomains implements Config {
    @JsonField(name = "default_view_domains")
    public ViewDomains defaultViewDomains;
    @JsonField(name = "match_view_domains")
    public ViewDomains matchViewDomains;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Domain implements Config {
        @JsonField(name = "domain_url")
        public String domainUrl;
        @JsonField(name = "domain_name")
        public String domainName;
        @JsonField(name = "source_url")
        public String sourceUrl;

        @Override
        public boolean isValidConfig() {
            // Requires a name and a URL; sourceUrl is optional and is not checked.
            return !TextUtils.isEmpty(domainName) && !TextUtils.isEmpty(domainUrl);
        }
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class ViewDomains implements Config {
        public List<Domain> domains;
        public int position;

        @Override
        public boolean isValidConfig() {
            // The entries themselves are not validated here, and a missing position reads as 0,
            // which passes the check.
            return domains != null && !domains.isEmpty() && position >= 0;
        }
    }

    @Override
    public boolean isValidConfig() {
        // Valid when either group is valid: a null default group together with a match group of
        // one domain at position 2 gives true.
        return (defaultViewDomains != null && defaultViewDomains.isValidConfig())
                || (matchViewDomains != null && matchViewDomains.isValidConfig());
    }
}
