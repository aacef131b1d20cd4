/*
 * Converts a JSON object carrying a category_list array to and from a CategoryList, and hands each
 * array element to the Category mapper. parse walks the object's fields and passes each one to
 * parseField, which builds the list. serialize writes the list back. It leaves out the field when
 * the list is null and drops null elements, so [a, null] parsed and then written comes back as
 * [a].
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CategoryList$$JsonObjectMapper extends JsonMapper<CategoryList> {
  /**
   * Looked up once when the class loads and shared by parseField and serialize for every element.
   */
  private static final JsonMapper<Category> COM_VICT_MODEL_APP_CATEGORY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Category.class);

  @Override
  public CategoryList parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    CategoryList instance = new CategoryList();
    // A fresh parser has no current token yet, so it is advanced once. A parser already sitting on
    // a value, as when this mapper is called for a nested element, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null, number or array here is passed over and yields null, not an empty CategoryList.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For a known field the current token is now a scalar or the END_ARRAY of the parsed list,
      // and this call does nothing. For an unknown field holding an object or array, it jumps to
      // that value's closing token, so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CategoryList instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    if ("category_list".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        ArrayList<Category> collection1 = new ArrayList<Category>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          // The Category mapper has to leave the parser on the element's last token, so that the
          // next nextToken reaches the following element or END_ARRAY.
          Category item1 = COM_VICT_MODEL_APP_CATEGORY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.categoryList = collection1;
      } else {
        // Any non-array value, JSON null included, sets the list to null. A repeated key replaces
        // whatever the earlier occurrence set.
        instance.categoryList = null;
      }
    } 
  }

  @Override
  public void serialize(CategoryList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<Category> lslistCategoryField = object.categoryList;
    if (lslistCategoryField != null) {
      jsonGenerator.writeFieldName("category_list");
      jsonGenerator.writeStartArray();
      for (Category lslistCategoryFieldElement : lslistCategoryField) {
        if (lslistCategoryFieldElement != null) {
          COM_VICT_MODEL_APP_CATEGORY__JSONOBJECTMAPPER.serialize(lslistCategoryFieldElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
