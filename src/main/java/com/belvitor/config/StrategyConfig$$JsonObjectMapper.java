/*
 * Converts the top-level StrategyConfig to and from JSON, delegating nested sections to the
 * mappers of their own types. parse walks the root object; for c, feature, h and a, parseField
 * hands the parser, positioned on the nested value, to the matching child mapper. serialize writes
 * each non-null section as a named nested object and always writes timeout. The child mappers are
 * fetched once through LoganSquare.mapperFor when the class initializes and are shared by every
 * call.
 */
package com.belvitor.config;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.belvitor.plugin.feature.FeatureConfigSet;

import java.io.IOException;

public final class StrategyConfig$$JsonObjectMapper extends JsonMapper<StrategyConfig> {
    /**
     * Resolved once through LoganSquare.mapperFor at class initialization; this holds the mapper
     * for the c section.
     */
    private static final JsonMapper<CommonConfig> COM_VICT_CONFIG_COMMONCONFIG__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommonConfig.class);
    private static final JsonMapper<FeatureConfigSet> COM_VICT_PLUGIN_FEATURE_FEATURECONFIGSET__JSONOBJECTMAPPER = LoganSquare.mapperFor(FeatureConfigSet.class);
    private static final JsonMapper<HotFixConfig> COM_VICT_CONFIG_HOTFIXCONFIG__JSONOBJECTMAPPER = LoganSquare.mapperFor(HotFixConfig.class);
    private static final JsonMapper<ReportConfig> COM_VICT_CONFIG_REPORTCONFIG__JSONOBJECTMAPPER = LoganSquare.mapperFor(ReportConfig.class);

    @Override
    public StrategyConfig parse(JsonParser jsonParser) throws IOException {
        StrategyConfig instance = new StrategyConfig();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A root that is not an object, such as JSON null, yields null rather than an empty
        // config.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // After a nested mapper returns, the parser rests on that section's closing brace, so
            // this call does nothing; it only matters for unknown keys whose values are arrays or
            // objects.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(StrategyConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
        // The child mapper starts on the section's opening brace and consumes it through its
        // closing brace; a non-object value such as null makes it return null, so common stays
        // null.
        if ("c".equals(fieldName)) {
            instance.common = COM_VICT_CONFIG_COMMONCONFIG__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("t".equals(fieldName)) {
            instance.timeout = jsonParser.getValueAsInt();
        } else if ("feature".equals(fieldName)) {
            // Same delegation for the feature set; a missing or non-object value leaves featureSet
            // null.
            instance.featureSet = COM_VICT_PLUGIN_FEATURE_FEATURECONFIGSET__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("h".equals(fieldName)) {
            instance.hotFix = COM_VICT_CONFIG_HOTFIXCONFIG__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("a".equals(fieldName)) {
            instance.report = COM_VICT_CONFIG_REPORTCONFIG__JSONOBJECTMAPPER.parse(jsonParser);
        }
    }

    @Override
    public void serialize(StrategyConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Only the field name is written here, so the child mapper is called with true to open and
        // close its own object.
        if (object.common != null) {
            jsonGenerator.writeFieldName("c");
            COM_VICT_CONFIG_COMMONCONFIG__JSONOBJECTMAPPER.serialize(object.common, jsonGenerator, true);
        }
        // timeout has no null state, so it is always written, even as 0.
        jsonGenerator.writeNumberField("t", object.timeout);
        if (object.featureSet != null) {
            jsonGenerator.writeFieldName("feature");
            COM_VICT_PLUGIN_FEATURE_FEATURECONFIGSET__JSONOBJECTMAPPER.serialize(object.featureSet, jsonGenerator, true);
        }
        if (object.hotFix != null) {
            jsonGenerator.writeFieldName("h");
            COM_VICT_CONFIG_HOTFIXCONFIG__JSONOBJECTMAPPER.serialize(object.hotFix, jsonGenerator, true);
        }
        if (object.report != null) {
            jsonGenerator.writeFieldName("a");
            COM_VICT_CONFIG_REPORTCONFIG__JSONOBJECTMAPPER.serialize(object.report, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
