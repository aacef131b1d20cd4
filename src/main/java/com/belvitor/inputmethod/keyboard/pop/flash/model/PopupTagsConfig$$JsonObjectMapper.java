package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PopupTagsConfig$$JsonObjectMapper extends JsonMapper<PopupTagsConfig> {
  @Override
  public PopupTagsConfig parse(g jsonParser) throws IOException {
    PopupTagsConfig instance = new PopupTagsConfig();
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
  public void parseField(PopupTagsConfig instance, String fieldName, g jsonParser) throws IOException {
    if ("delay_when_typing".equals(fieldName)) {
      instance.delayWhenTyping = jsonParser.m();
    } else if ("popupdelay".equals(fieldName)) {
      instance.popupdelay = jsonParser.m();
    } else if ("tags".equals(fieldName)) {
      // Any non-array value, JSON null included, sets tags to null, which makes isValidConfig()
      // false.
      if (jsonParser.c() == j.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        while (jsonParser.a() != j.END_ARRAY) {
          collection1.add(jsonParser.a((String) null));
        }
        instance.tags = collection1.toArray(new String[collection1.size()]);
      } else {
        instance.tags = null;
      }
    }
  }

  @Override
  public void serialize(PopupTagsConfig object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Both delays are always written, so a default 0 appears explicitly.
    jsonGenerator.a("delay_when_typing", object.delayWhenTyping);
    jsonGenerator.a("popupdelay", object.popupdelay);
    String[] lstTags = object.tags;
    if (lstTags != null) {
      jsonGenerator.a("tags");
      jsonGenerator.a();
      for (String _item : lstTags) {
        // Null entries are dropped, so a round trip can give back a shorter array than was
        // written. An empty array stays an empty array.
        if (_item != null) {
          jsonGenerator.b(_item);
        }
      }
      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
