/*
 * Converts an Item to and from JSON: seven string fields plus a nested IdIom object. parse
 * dispatches each key to parseField, which sends idIom to the IdIom mapper and reads the rest as
 * strings. serialize writes only the non-null fields, using the JSON key names, such as img for
 * image.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.belvitor.model.pinyin.IdIom;

import java.io.IOException;

public final class Item$$JsonObjectMapper extends JsonMapper<Item> {
  /**
   * Shared nested mapper, so reading and writing the idIom member use the same conversion.
   */
  private static final JsonMapper<IdIom> ID_IOM__JSONOBJECTMAPPER = LoganSquare.mapperFor(IdIom.class);

  @Override
  public Item parse(JsonParser jsonParser) throws IOException {
    Item instance = new Item();
    // Steps onto the first token of a fresh parser; when this mapper is called for a nested value,
    // the parser is already on it.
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
  public void parseField(Item instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      // getValueAsString(null) turns a JSON null, object or array value into null and a number or
      // boolean into its text, so 42 is stored as the string "42".
      instance.description = jsonParser.getValueAsString(null);
    } else if ("download_url".equals(fieldName)) {
      instance.downloadUrl = jsonParser.getValueAsString(null);
    } else if ("idIom".equals(fieldName)) {
      // The nested mapper reads the whole object and stops on its closing brace, so skipChildren
      // in parse has nothing left to skip; a JSON null gives a null idIom.
      instance.idIom = ID_IOM__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("img".equals(fieldName)) {
      // The JSON key img is stored in the image field.
      instance.image = jsonParser.getValueAsString(null);
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("pkg_name".equals(fieldName)) {
      instance.pkgName = jsonParser.getValueAsString(null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Item object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out instead of being written as JSON null; when the output is parsed
    // again they stay null, so the round trip keeps them.
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.downloadUrl != null) {
      jsonGenerator.writeStringField("download_url", object.downloadUrl);
    }
    if (object.idIom != null) {
      jsonGenerator.writeFieldName("idIom");
      // Passing true makes the nested mapper write its own braces after the field name.
      ID_IOM__JSONOBJECTMAPPER.serialize(object.idIom, jsonGenerator, true);
    }
    if (object.image != null) {
      jsonGenerator.writeStringField("img", object.image);
    }
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.pkgName != null) {
      jsonGenerator.writeStringField("pkg_name", object.pkgName);
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
