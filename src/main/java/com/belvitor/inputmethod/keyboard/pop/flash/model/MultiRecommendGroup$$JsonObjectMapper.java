package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * Maps MultiRecommendGroup to and from JSON by hand. The field names here must match the names the
 * model declares.
 */
public final class MultiRecommendGroup$$JsonObjectMapper extends JsonMapper<MultiRecommendGroup> {
  private static final JsonMapper<MultiRecommendPopup> popupMapper = LoganSquare.mapperFor(MultiRecommendPopup.class);

  @Override
  public MultiRecommendGroup parse(g jsonParser) throws IOException {
    MultiRecommendGroup instance = new MultiRecommendGroup();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Anything other than an object, such as a JSON null, yields null instead of a group.
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Reads name/value pairs until END_OBJECT, in whatever order the JSON has them.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(MultiRecommendGroup instance, String fieldName, g jsonParser) throws IOException {
    // Unknown field names fall through every branch and are ignored.
    if ("cacheDelay".equals(fieldName)) {
      instance.cacheDelay = jsonParser.m();
    } else if ("extra".equals(fieldName)) {
      instance.extra = jsonParser.a((String) null);
    } else if ("popupDuration".equals(fieldName)) {
      instance.popupDuration = jsonParser.m();
    } else if ("popupList".equals(fieldName)) {
      // A value that is not an array, including null, clears popupList. Elements that parse to
      // null stay in the list as null.
      if (jsonParser.c() == j.START_ARRAY) {
          java.util.List<MultiRecommendPopup> collection1 = new java.util.ArrayList<MultiRecommendPopup>();
          while (jsonParser.a() != j.END_ARRAY) {
              MultiRecommendPopup item1 = popupMapper.parse(jsonParser);
              collection1.add(item1);
          }
          instance.popupList = collection1;
      } else {
          instance.popupList = null;
      }
    } else if ("realPopDelay".equals(fieldName)) {
      instance.realPopDelay = jsonParser.m();
    } else if ("sessionId".equals(fieldName)) {
      instance.sessionId = jsonParser.a((String) null);
    } else if ("tag".equals(fieldName)) {
      instance.tag = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(MultiRecommendGroup object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the caller supplies the enclosing object and only the fields
    // are written.
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // The int fields are always written, even when zero. The string fields are left out when null.
    jsonGenerator.a("cacheDelay", object.cacheDelay);

    if (object.extra != null) {
      jsonGenerator.a("extra", object.extra);
    }

    jsonGenerator.a("popupDuration", object.popupDuration);

    java.util.List<MultiRecommendPopup> lslist = object.popupList;
    if (lslist != null) {
      jsonGenerator.a("popupList");
      jsonGenerator.a();
      for (MultiRecommendPopup lsElement : lslist) {
        // Null elements are skipped, so a list parsed with nulls comes back shorter after a round
        // trip.
        if (lsElement != null) {
          popupMapper.serialize(lsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }

    jsonGenerator.a("realPopDelay", object.realPopDelay);

    if (object.sessionId != null) {
      jsonGenerator.a("sessionId", object.sessionId);
    }

    if (object.tag != null) {
      jsonGenerator.a("tag", object.tag);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
