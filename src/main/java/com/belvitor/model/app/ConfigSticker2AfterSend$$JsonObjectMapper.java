package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Only the "tags" key is read. Other keys are ignored.
 */
public final class ConfigSticker2AfterSend$$JsonObjectMapper extends JsonMapper<ConfigSticker2AfterSend> {

  @Override
  public ConfigSticker2AfterSend parse(com.a.a.a.g jsonParser) throws IOException {
    ConfigSticker2AfterSend instance = new ConfigSticker2AfterSend();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input returns null instead of an instance.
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
  public void parseField(ConfigSticker2AfterSend instance, String fieldName, com.a.a.a.g jsonParser) throws IOException {
    if ("tags".equals(fieldName)) {
      if (jsonParser.c() == com.a.a.a.j.START_ARRAY) {
        // Items collect in a list first, because the count is unknown until END_ARRAY. They are
        // then copied into a String array.
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.a() != com.a.a.a.j.END_ARRAY) {
          String item1 = jsonParser.a((String)null);
          collection1.add(item1);
        }
        instance.tags = collection1.toArray(new String[collection1.size()]);
      } else {
        // A JSON null or non-array value leaves tags null, which isValidConfig rejects.
        instance.tags = null;
      }
    } 
  }

  @Override
  public void serialize(ConfigSticker2AfterSend object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    String[] lslistStringField = object.tags;
    // A null array leaves the key out, and null elements are dropped on write.
    if (lslistStringField != null) {
      jsonGenerator.a("tags");
      jsonGenerator.a();
      for (String lslistStringFieldElement : lslistStringField) {
        if (lslistStringFieldElement != null) {
          jsonGenerator.b(lslistStringFieldElement);
        }
      }
      jsonGenerator.b();
    }

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
