package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps RecommendList. Only "resource_list" is read, and other keys are not stored.
 */
public final class RecommendList$$JsonObjectMapper extends JsonMapper<RecommendList> {
  private static final JsonMapper<Recommend> COM_VICT_MODEL_APP_RECOMMEND__JSONOBJECTMAPPER = LoganSquare.mapperFor(Recommend.class);

  @Override
  public RecommendList parse(g jsonParser) throws IOException {
    RecommendList instance = new RecommendList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Non-object input yields null rather than an empty RecommendList.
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
  public void parseField(RecommendList instance, String fieldName, g jsonParser) throws IOException {
    if ("resource_list".equals(fieldName)) {
      // A non-array value sets the list to null. An absent key also leaves it null, because the
      // constructor does not initialise it.
      if (jsonParser.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<Recommend> collection1 = new ArrayList<Recommend>();
        while (jsonParser.a() != com.a.a.a.j.END_ARRAY) {
          collection1.add(COM_VICT_MODEL_APP_RECOMMEND__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.recommendList = collection1;
      } else {
        instance.recommendList = null;
      }
    }
  }

  @Override
  public void serialize(RecommendList object, d_2 generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.c();
    }
    // A null list omits the "resource_list" key entirely. Null entries inside a list are dropped
    // on output.
    List<Recommend> lslist = object.recommendList;
    if (lslist != null) {
      generator.a("resource_list");
      generator.a();
      for (Recommend lsElement : lslist) {
        if (lsElement != null) {
          COM_VICT_MODEL_APP_RECOMMEND__JSONOBJECTMAPPER.serialize(lsElement, generator, true);
        }
      }
      generator.b();
    }
    if (writeStartAndEnd) {
      generator.d();
    }
  }
}
