/*
 * Reads and writes ConfigMeme as a flat JSON object. It holds three string arrays, active_subtype,
 * active_words and package_names, plus the numbers height, width, limit_word and max_local and the
 * flag ignore_words. parse moves field by field and lets parseField match each key to one member.
 * Unknown keys are passed over. serialize emits the keys in alphabetical order. Null lists are
 * left out, but the primitive members are always written, so a missing height comes back out as
 * "height": 0.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ConfigMeme$$JsonObjectMapper extends JsonMapper<ConfigMeme> {

  @Override
  public ConfigMeme parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    ConfigMeme instance = new ConfigMeme();
    // Only a parser with no current token is advanced. One already on a value is parsed from
    // there.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is passed over and parse returns null instead of a ConfigMeme.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After an array has been read the parser sits on END_ARRAY and this does nothing. For an
      // unknown key with an object or array value it moves past the whole value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigMeme instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    if ("active_subtype".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          // A JSON string element is taken as is, a number such as 3 becomes the text "3", and a
          // JSON null element becomes a null entry in the list.
          String item1 = jsonParser.getValueAsString((String)null);
          collection1.add(item1);
        }
        instance.activeSubtype = collection1;
      } else {
        // A JSON null or any non-array value leaves activeSubtype null, which isValidConfig
        // rejects.
        instance.activeSubtype = null;
      }
    } else if ("active_words".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        ArrayList<String> collection2 = new ArrayList<String>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          String item2 = jsonParser.getValueAsString((String)null);
          collection2.add(item2);
        }
        instance.activeWords = collection2;
      } else {
        instance.activeWords = null;
      }
    } else if ("height".equals(fieldName)) {
      // getValueAsInt converts a numeric string such as "120" to 120 and falls back to 0 for null
      // or unconvertible text. isValidConfig then rejects a 0 height.
      instance.height = jsonParser.getValueAsInt();
    } else if ("ignore_words".equals(fieldName)) {
      // Reads JSON true as true. Values it cannot read as true, including null, give false, which
      // makes isValidConfig demand a non-empty activeWords.
      instance.ignoreWords = jsonParser.getValueAsBoolean();
    } else if ("limit_word".equals(fieldName)) {
      // A missing or unreadable limit_word stays 0, which still passes the non-negative check in
      // isValidConfig.
      instance.limitWord = jsonParser.getValueAsInt();
    } else if ("max_local".equals(fieldName)) {
      instance.maxLocal = jsonParser.getValueAsInt();
    } else if ("package_names".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        ArrayList<String> collection5 = new ArrayList<String>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          String item5 = jsonParser.getValueAsString((String)null);
          collection5.add(item5);
        }
        instance.packageNames = collection5;
      } else {
        instance.packageNames = null;
      }
    } else if ("width".equals(fieldName)) {
      instance.width = jsonParser.getValueAsInt();
    } 
  }

  @Override
  public void serialize(ConfigMeme object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // The array is written only for a non-null list, and null entries inside it are skipped, so
    // ["a", null] parsed becomes ["a"] when written.
    List<String> lslistStringField = object.activeSubtype;
    if (lslistStringField != null) {
      jsonGenerator.writeFieldName("active_subtype");
      jsonGenerator.writeStartArray();
      for (String lslistStringFieldElement : lslistStringField) {
        if (lslistStringFieldElement != null) {
          jsonGenerator.writeString(lslistStringFieldElement);
        }
      }
      jsonGenerator.writeEndArray();
    }

    List<String> lslistString2Field = object.activeWords;
    if (lslistString2Field != null) {
      jsonGenerator.writeFieldName("active_words");
      jsonGenerator.writeStartArray();
      for (String lslistString2FieldElement : lslistString2Field) {
        if (lslistString2FieldElement != null) {
          jsonGenerator.writeString(lslistString2FieldElement);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // These primitives are written on every call, whether or not the source JSON had them.
    jsonGenerator.writeNumberField("height", object.height);
    jsonGenerator.writeBooleanField("ignore_words", object.ignoreWords);
    jsonGenerator.writeNumberField("limit_word", object.limitWord);
    jsonGenerator.writeNumberField("max_local", object.maxLocal);

    List<String> lslistString5Field = object.packageNames;
    if (lslistString5Field != null) {
      jsonGenerator.writeFieldName("package_names");
      jsonGenerator.writeStartArray();
      for (String lslistString5FieldElement : lslistString5Field) {
        if (lslistString5FieldElement != null) {
          jsonGenerator.writeString(lslistString5FieldElement);
        }
      }
      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("width", object.width);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
