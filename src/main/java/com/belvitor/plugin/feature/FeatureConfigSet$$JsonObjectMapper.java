/*
 * Reads and writes a FeatureConfigSet as a JSON object whose key o holds an array of feature
 * config objects. Parsing uses the same field loop as the single-config mapper and hands each
 * array element to that config mapper. Serialization writes the array only when the list is
 * non-null and leaves out null elements.
 */
package com.belvitor.plugin.feature;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FeatureConfigSet$$JsonObjectMapper extends JsonMapper<FeatureConfigSet> {
	/**
	 * Looked up once when the class loads and reused for every element in both directions.
	 */
	private static final JsonMapper<FeatureConfig> COM_VICT_PLUGIN_FEATURE_FEATURECONFIG__JSONOBJECTMAPPER = LoganSquare.mapperFor(FeatureConfig.class);

	@Override
	public FeatureConfigSet parse(JsonParser jsonParser) throws IOException {
		FeatureConfigSet instance = new FeatureConfigSet();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(FeatureConfigSet instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("o".equals(fieldName)) {
			// Any non-array value for o, including JSON null, sets configs to null rather than to
			// an empty list.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				List<FeatureConfig> collection = new ArrayList<FeatureConfig>();
				// Each nextToken moves onto the next element's START_OBJECT, and the config mapper
				// consumes it through its END_OBJECT; a non-object element is added as null.
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					FeatureConfig item = COM_VICT_PLUGIN_FEATURE_FEATURECONFIG__JSONOBJECTMAPPER.parse(jsonParser);
					collection.add(item);
				}
				instance.configs = collection;
			} else {
				instance.configs = null;
			}
		}
	}

	@Override
	public void serialize(FeatureConfigSet object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}

		List<FeatureConfig> lslocalconfigs = object.configs;
		if (lslocalconfigs != null) {
			jsonGenerator.writeFieldName("o");
			jsonGenerator.writeStartArray();
			for (FeatureConfig element : lslocalconfigs) {
				// Null entries are omitted, so a list of a, null, b is written as a two-element
				// array.
				if (element != null) {
					COM_VICT_PLUGIN_FEATURE_FEATURECONFIG__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
