/*
 * Converts a media object with a url, a preview string, an integer size and an integer array of
 * dims to and from JSON. parse routes each key to parseField, which builds dims through a
 * temporary list because the array length is unknown until the closing bracket. serialize omits
 * null strings and a null dims array but always writes size.
 */
package com.belvitor.model.tenor;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;

public final class TenorMediaObject$$JsonObjectMapper extends JsonMapper<TenorMediaObject> {

  @Override
  public TenorMediaObject parse(JsonParser jp) throws IOException {
    TenorMediaObject instance = new TenorMediaObject();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TenorMediaObject instance, String fieldName, JsonParser jp) throws IOException {
    if ("dims".equals(fieldName)) {
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer> collection1 = new ArrayList<Integer>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          int item1;
          // getValueAsInt turns numeric strings into numbers and a null into 0, so [480, "270",
          // null] becomes {480, 270, 0}.
          item1 = jp.getValueAsInt();
          collection1.add(item1);        }
        int index1 = 0;
        instance.tenorDims = new int[collection1.size()];
        for (int item1 : collection1) {
            instance.tenorDims[index1] = item1;
            index1++;
        }
      } else {
        instance.tenorDims = null;
      }
    } else if ("preview".equals(fieldName)) {
      instance.tenorPreview = jp.getValueAsString((String) null);
    } else if ("size".equals(fieldName)) {
      // A missing size key leaves the int field at 0.
      instance.tenorSize = jp.getValueAsInt();
    } else if ("url".equals(fieldName)) {
      instance.tenorUrl = jp.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(TenorMediaObject object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) jgen.writeStartObject();
    int[] lslist = object.tenorDims;
    // An empty dims array is kept as a zero-length array and written back as [], unlike null,
    // which drops the key.
    if (lslist != null) {
      jgen.writeFieldName("dims");
      jgen.writeStartArray();
      for (int lslistItem : lslist) {
        jgen.writeNumber(lslistItem);
      }
      jgen.writeEndArray();
    }
    if (object.tenorPreview != null) {
      jgen.writeStringField("preview", object.tenorPreview);
    }
    // Written unconditionally, so parsing {} and serializing again yields {"size":0}.
    jgen.writeNumberField("size", object.tenorSize);
    if (object.tenorUrl != null) {
      jgen.writeStringField("url", object.tenorUrl);
    }
    if (writeStartAndEnd) jgen.writeEndObject();
  }
}
