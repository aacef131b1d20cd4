package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ThemeList$$JsonObjectMapper extends JsonMapper<ThemeList> {
  private static final JsonMapper<Theme> COM_VICT_MODEL_APP_THEME__JSONOBJECTMAPPER = LoganSquare.mapperFor(Theme.class);

  @Override
  public ThemeList parse(JsonParser jsonParser) throws IOException {
    ThemeList instance = new ThemeList();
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
  public void parseField(ThemeList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("theme_list".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Theme> collection1 = new ArrayList<Theme>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Theme item1;
          item1 = COM_VICT_MODEL_APP_THEME__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.themeList = collection1;
      } else {
        instance.themeList = null;
      }
    }
  }

  @Override
  public void serialize(ThemeList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Theme> lslist = object.themeList;
    if (lslist != null) {
      jsonGenerator.writeFieldName("theme_list");
      jsonGenerator.writeStartArray();
      for (Theme element1 : lslist) {
        if (element1 != null) {
          COM_VICT_MODEL_APP_THEME__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
