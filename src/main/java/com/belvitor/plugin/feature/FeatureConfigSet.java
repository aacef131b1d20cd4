/*
 * Wraps the list of feature configs stored under the JSON key o; the list is null when the key is
 * missing or not an array.
 */
package com.belvitor.plugin.feature;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class FeatureConfigSet {

	@JsonField(name = "o")
	public List<FeatureConfig> configs;
}
