/*
 * Reads and writes a FeatureConfig as a JSON object whose short keys n, h, t and w map to name,
 * scale, threshold and value. Parsing walks the object one field at a time, handing each value
 * token to parseField. It returns null when the input is not an object. Serialization always
 * writes the two floats and writes the two strings only when they are non-null.
 */
package com.belvitor.plugin.feature;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class FeatureConfig$$JsonObjectMapper extends JsonMapper<FeatureConfig> {
	@Override
	public FeatureConfig parse(JsonParser jsonParser) throws IOException {
		FeatureConfig instance = new FeatureConfig();
		// A fresh parser has no current token, so it is advanced once; a parser already on the
		// object, as when called for an array element, is left where it is.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			// Skips past an array's contents so the caller resumes after this value.
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// Jumps past any object or array value that parseField did not consume, such as one
			// under an unknown key, keeping the loop aligned on the next field name.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(FeatureConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("n".equals(fieldName)) {
			instance.name = jsonParser.getValueAsString((String) null);
		} else if ("h".equals(fieldName)) {
			// getValueAsDouble returns 0 for values it cannot convert, so a non-numeric h or t
			// yields 0.
			instance.scale = (float) jsonParser.getValueAsDouble();
		} else if ("t".equals(fieldName)) {
			instance.threshold = (float) jsonParser.getValueAsDouble();
		} else if ("w".equals(fieldName)) {
			instance.value = jsonParser.getValueAsString((String) null);
		}
	}

	@Override
	public void serialize(FeatureConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}

		if (object.name != null) {
			jsonGenerator.writeStringField("n", object.name);
		}
		jsonGenerator.writeNumberField("h", object.scale);
		jsonGenerator.writeNumberField("t", object.threshold);
		if (object.value != null) {
			jsonGenerator.writeStringField("w", object.value);
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
