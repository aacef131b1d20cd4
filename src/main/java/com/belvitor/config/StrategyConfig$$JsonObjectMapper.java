package com.belvitor.config;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.belvitor.plugin.feature.FeatureConfigSet;

import java.io.IOException;

public final class StrategyConfig$$JsonObjectMapper extends JsonMapper<StrategyConfig> {
    private static final JsonMapper<CommonConfig> COM_VICT_CONFIG_COMMONCONFIG__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommonConfig.class);
    private static final JsonMapper<FeatureConfigSet> COM_VICT_PLUGIN_FEATURE_FEATURECONFIGSET__JSONOBJECTMAPPER = LoganSquare.mapperFor(FeatureConfigSet.class);
    private static final JsonMapper<HotFixConfig> COM_VICT_CONFIG_HOTFIXCONFIG__JSONOBJECTMAPPER = LoganSquare.mapperFor(HotFixConfig.class);
    private static final JsonMapper<ReportConfig> COM_VICT_CONFIG_REPORTCONFIG__JSONOBJECTMAPPER = LoganSquare.mapperFor(ReportConfig.class);

    @Override
    public StrategyConfig parse(g jsonParser) throws IOException {
        StrategyConfig instance = new StrategyConfig();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    @Override
    public void parseField(StrategyConfig instance, String fieldName, g jsonParser) throws IOException {
        if ("c".equals(fieldName)) {
            instance.common = COM_VICT_CONFIG_COMMONCONFIG__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("t".equals(fieldName)) {
            instance.timeout = jsonParser.m();
        } else if ("feature".equals(fieldName)) {
            instance.featureSet = COM_VICT_PLUGIN_FEATURE_FEATURECONFIGSET__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("h".equals(fieldName)) {
            instance.hotFix = COM_VICT_CONFIG_HOTFIXCONFIG__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("a".equals(fieldName)) {
            instance.report = COM_VICT_CONFIG_REPORTCONFIG__JSONOBJECTMAPPER.parse(jsonParser);
        }
    }

    @Override
    public void serialize(StrategyConfig object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        if (object.common != null) {
            jsonGenerator.a("c");
            COM_VICT_CONFIG_COMMONCONFIG__JSONOBJECTMAPPER.serialize(object.common, jsonGenerator, true);
        }
        jsonGenerator.a("t", object.timeout);
        if (object.featureSet != null) {
            jsonGenerator.a("feature");
            COM_VICT_PLUGIN_FEATURE_FEATURECONFIGSET__JSONOBJECTMAPPER.serialize(object.featureSet, jsonGenerator, true);
        }
        if (object.hotFix != null) {
            jsonGenerator.a("h");
            COM_VICT_CONFIG_HOTFIXCONFIG__JSONOBJECTMAPPER.serialize(object.hotFix, jsonGenerator, true);
        }
        if (object.report != null) {
            jsonGenerator.a("a");
            COM_VICT_CONFIG_REPORTCONFIG__JSONOBJECTMAPPER.serialize(object.report, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
