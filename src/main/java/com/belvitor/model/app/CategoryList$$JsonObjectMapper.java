package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the "category_list" key is handled. Any other key reaches parseField and leaves the
 * instance unchanged.
 */
public final class CategoryList$$JsonObjectMapper extends JsonMapper<CategoryList> {
  private static final JsonMapper<Category> COM_VICT_MODEL_APP_CATEGORY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Category.class);

  @Override
  public CategoryList parse(com.a.a.a.g jsonParser) throws IOException {
    CategoryList instance = new CategoryList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not an object yields null rather than an empty CategoryList, so callers must
    // check for null.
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
  public void parseField(CategoryList instance, String fieldName, com.a.a.a.g jsonParser) throws IOException {
    if ("category_list".equals(fieldName)) {
      // A JSON null or any non-array value sets categoryList to null, not to an empty list.
      if (jsonParser.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<Category> collection1 = new ArrayList<Category>();
        while (jsonParser.a() != com.a.a.a.j.END_ARRAY) {
          // Each item comes from the Category mapper and is added as returned, even if that is
          // null.
          Category item1 = COM_VICT_MODEL_APP_CATEGORY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.categoryList = collection1;
      } else {
        instance.categoryList = null;
      }
    } 
  }

  @Override
  public void serialize(CategoryList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    List<Category> lslistCategoryField = object.categoryList;
    // A null list leaves the key out. Null elements are skipped, so a round trip drops them.
    if (lslistCategoryField != null) {
      jsonGenerator.a("category_list");
      jsonGenerator.a();
      for (Category lslistCategoryFieldElement : lslistCategoryField) {
        if (lslistCategoryFieldElement != null) {
          COM_VICT_MODEL_APP_CATEGORY__JSONOBJECTMAPPER.serialize(lslistCategoryFieldElement, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
