/*
 * Reads and writes DictDownloadData as a JSON object with a nested dict_info object, a numeric
 * need_down and a string to_down_locale. parse walks the outer object and passes each key to
 * parseField. For dict_info, parseField hands the nested object to the DictDownloadInfo mapper.
 * serialize writes the three keys back and always includes need_down. It leaves out dict_info and
 * to_down_locale when they are null.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class DictDownloadData$$JsonObjectMapper extends JsonMapper<DictDownloadData> {
  /**
   * Fetched once from LoganSquare and used by both parseField and serialize for the nested
   * dict_info value.
   */
  private static final JsonMapper<DictDownloadInfo> COM_VICT_MODEL_APP_DICTDOWNLOADINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(DictDownloadInfo.class);

  @Override
  public DictDownloadData parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    DictDownloadData instance = new DictDownloadData();
    // A parser with no current token is advanced once. One already positioned on a value is read
    // from there.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object is passed over and yields null.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After the nested mapper has read dict_info, or for a scalar value, this does nothing more.
      // For an unknown key with an object or array value, it moves past that value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(DictDownloadData instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    if ("dict_info".equals(fieldName)) {
      // The parser is on the value token for dict_info, and the nested mapper reads the object
      // from there.
      instance.dictInfo = COM_VICT_MODEL_APP_DICTDOWNLOADINFO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("need_down".equals(fieldName)) {
      // A numeric string such as "1" becomes 1. A missing key leaves 0, and null or unconvertible
      // text gives 0.
      instance.needDown = jsonParser.getValueAsInt();
    } else if ("to_down_locale".equals(fieldName)) {
      instance.toDownLocale = jsonParser.getValueAsString((String)null);
    } 
  }

  @Override
  public void serialize(DictDownloadData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.dictInfo != null) {
      // The key is written first, and then the nested mapper writes the value with its own braces,
      // because it is called with writeStartAndEnd set to true.
      jsonGenerator.writeFieldName("dict_info");
      COM_VICT_MODEL_APP_DICTDOWNLOADINFO__JSONOBJECTMAPPER.serialize(object.dictInfo, jsonGenerator, true);
    }
    // Written even when parsing never saw need_down, so 0 appears in the output in that case.
    jsonGenerator.writeNumberField("need_down", object.needDown);
    if (object.toDownLocale != null) {
      jsonGenerator.writeStringField("to_down_locale", object.toDownLocale);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
