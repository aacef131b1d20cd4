/*
 * Holds one named feature entry whose serialized form uses only the JSON keys n, w, h and t; the
 * floats stay 0 when their keys are absent.
 */
package com.belvitor.plugin.feature;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class FeatureConfig {

	@JsonField(name = "n")
	public String name;

	@JsonField(name = "w")
	public String value;

	@JsonField(name = "h")
	public float scale;

	@JsonField(name = "t")
	public float threshold;
}
