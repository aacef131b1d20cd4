package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * The DictDownloadInfo mapper is looked up once, when this class loads, and reused for every call.
 */
public final class DictDownloadData$$JsonObjectMapper extends JsonMapper<DictDownloadData> {
  private static final JsonMapper<DictDownloadInfo> COM_VICT_MODEL_APP_DICTDOWNLOADINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(DictDownloadInfo.class);

  @Override
  public DictDownloadData parse(com.a.a.a.g jsonParser) throws IOException {
    DictDownloadData instance = new DictDownloadData();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input returns null instead of a DictDownloadData.
    if (jsonParser.c() != com.a.a.a.j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != com.a.a.a.j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(DictDownloadData instance, String fieldName, com.a.a.a.g jsonParser) throws IOException {
    if ("dict_info".equals(fieldName)) {
      // dictInfo takes whatever the DictDownloadInfo mapper returns, including null.
      instance.dictInfo = COM_VICT_MODEL_APP_DICTDOWNLOADINFO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("need_down".equals(fieldName)) {
      instance.needDown = jsonParser.m();
    } else if ("to_down_locale".equals(fieldName)) {
      instance.toDownLocale = jsonParser.a((String)null);
    } 
  }

  @Override
  public void serialize(DictDownloadData object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // A null dictInfo leaves the "dict_info" key out entirely.
    if (object.dictInfo != null) {
      jsonGenerator.a("dict_info");
      COM_VICT_MODEL_APP_DICTDOWNLOADINFO__JSONOBJECTMAPPER.serialize(object.dictInfo, jsonGenerator, true);
    }
    // need_down is always written, even as 0.
    jsonGenerator.a("need_down", object.needDown);
    if (object.toDownLocale != null) {
      jsonGenerator.a("to_down_locale", object.toDownLocale);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
