/*
 * Converts PackageList objects to and from JSON. parse checks for an opening brace and passes each
 * pair to parseField. That method fills packages from the "packages" array through the shared
 * Packages mapper and reads "size" as an int. serialize writes the list only when it is non-null,
 * and always writes size.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PackageList$$JsonObjectMapper extends JsonMapper<PackageList> {
  /**
   * Shared mapper for the nested Packages type, used for every array element in both directions.
   */
  private static final JsonMapper<PackageList.Packages> COM_VICT_MODEL_APP_PACKAGELIST_PACKAGES__JSONOBJECTMAPPER = LoganSquare.mapperFor(PackageList.Packages.class);

  @Override
  public PackageList parse(JsonParser jsonParser) throws IOException {
    PackageList instance = new PackageList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object gives null in place of a PackageList.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over any unread nested object or array so that unknown keys don't break the loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PackageList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("packages".equals(fieldName)) {
      // A missing "packages" key and a non-array value both leave packages null.
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        ArrayList<PackageList.Packages> collection1 = new ArrayList<PackageList.Packages>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          // An element that is not an object is added as a null entry.
          collection1.add(COM_VICT_MODEL_APP_PACKAGELIST_PACKAGES__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.packages = collection1;
      } else {
        instance.packages = null;
      }
    } else if ("size".equals(fieldName)) {
      // getValueAsInt yields 0 for a value it can't convert.
      instance.size = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(PackageList object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    List<PackageList.Packages> lslist = object.packages;
    if (lslist != null) {
      generator.writeFieldName("packages");
      generator.writeStartArray();
      for (PackageList.Packages lsElement : lslist) {
        // Null entries are skipped on output.
        if (lsElement != null) {
          COM_VICT_MODEL_APP_PACKAGELIST_PACKAGES__JSONOBJECTMAPPER.serialize(lsElement, generator, true);
        }
      }
      generator.writeEndArray();
    }
    // size is written even when it is 0, so a missing input key comes back as "size": 0.
    generator.writeNumberField("size", object.size);
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
