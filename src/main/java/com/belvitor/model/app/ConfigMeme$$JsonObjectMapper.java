package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keys match the JsonField names on ConfigMeme, with bare "height" and "width". Unknown keys are
 * ignored.
 */
public final class ConfigMeme$$JsonObjectMapper extends JsonMapper<ConfigMeme> {

  @Override
  public ConfigMeme parse(com.a.a.a.g jsonParser) throws IOException {
    ConfigMeme instance = new ConfigMeme();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input returns null instead of a ConfigMeme.
    if (jsonParser.c() != com.a.a.a.j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Keys absent from the input keep Java defaults: 0 for the ints, false for ignoreWords, and
    // null for the lists.
    while (jsonParser.a() != com.a.a.a.j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigMeme instance, String fieldName, com.a.a.a.g jsonParser) throws IOException {
    if ("active_subtype".equals(fieldName)) {
      // Any non-array value, JSON null included, sets activeSubtype to null, which isValidConfig
      // rejects.
      if (jsonParser.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.a() != com.a.a.a.j.END_ARRAY) {
          // Items are added as returned, so the list may hold nulls.
          String item1 = jsonParser.a((String)null);
          collection1.add(item1);
        }
        instance.activeSubtype = collection1;
      } else {
        instance.activeSubtype = null;
      }
    } else if ("active_words".equals(fieldName)) {
      // Unless ignore_words is true, a missing or non-array active_words makes the config invalid.
      if (jsonParser.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<String> collection2 = new ArrayList<String>();
        while (jsonParser.a() != com.a.a.a.j.END_ARRAY) {
          String item2 = jsonParser.a((String)null);
          collection2.add(item2);
        }
        instance.activeWords = collection2;
      } else {
        instance.activeWords = null;
      }
    } else if ("height".equals(fieldName)) {
      instance.height = jsonParser.m();
    } else if ("ignore_words".equals(fieldName)) {
      instance.ignoreWords = jsonParser.p();
    } else if ("limit_word".equals(fieldName)) {
      instance.limitWord = jsonParser.m();
    } else if ("max_local".equals(fieldName)) {
      instance.maxLocal = jsonParser.m();
    } else if ("package_names".equals(fieldName)) {
      if (jsonParser.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<String> collection5 = new ArrayList<String>();
        while (jsonParser.a() != com.a.a.a.j.END_ARRAY) {
          String item5 = jsonParser.a((String)null);
          collection5.add(item5);
        }
        instance.packageNames = collection5;
      } else {
        instance.packageNames = null;
      }
    } else if ("width".equals(fieldName)) {
      instance.width = jsonParser.m();
    } 
  }

  @Override
  public void serialize(ConfigMeme object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Null lists are left out of the output, and null elements inside them are skipped.
    List<String> lslistStringField = object.activeSubtype;
    if (lslistStringField != null) {
      jsonGenerator.a("active_subtype");
      jsonGenerator.a();
      for (String lslistStringFieldElement : lslistStringField) {
        if (lslistStringFieldElement != null) {
          jsonGenerator.b(lslistStringFieldElement);
        }
      }
      jsonGenerator.b();
    }

    List<String> lslistString2Field = object.activeWords;
    if (lslistString2Field != null) {
      jsonGenerator.a("active_words");
      jsonGenerator.a();
      for (String lslistString2FieldElement : lslistString2Field) {
        if (lslistString2FieldElement != null) {
          jsonGenerator.b(lslistString2FieldElement);
        }
      }
      jsonGenerator.b();
    }

    // Primitive fields are always written, even as 0 or false. Keys go out in alphabetical order,
    // matching parseField.
    jsonGenerator.a("height", object.height);
    jsonGenerator.a("ignore_words", object.ignoreWords);
    jsonGenerator.a("limit_word", object.limitWord);
    jsonGenerator.a("max_local", object.maxLocal);

    List<String> lslistString5Field = object.packageNames;
    if (lslistString5Field != null) {
      jsonGenerator.a("package_names");
      jsonGenerator.a();
      for (String lslistString5FieldElement : lslistString5Field) {
        if (lslistString5FieldElement != null) {
          jsonGenerator.b(lslistString5FieldElement);
        }
      }
      jsonGenerator.b();
    }

    jsonGenerator.a("width", object.width);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
