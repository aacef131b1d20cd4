package com.belvitor.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class GifTag$$JsonObjectMapper extends JsonMapper<GifTag> {
  @Override
  public GifTag parse(g jsonParser) throws IOException {
    GifTag instance = new GifTag();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Whenever c() is not START_OBJECT, parse returns null instead of an empty tag.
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

  /**
   * Only lower-case "searchterm" fills searchTerm. "searchTerm" in the input is ignored.
   */
  @Override
  public void parseField(GifTag instance, String fieldName, g jsonParser) throws IOException {
    if ("image".equals(fieldName)) {
      instance.image = jsonParser.a((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    } else if ("path".equals(fieldName)) {
      instance.path = jsonParser.a((String) null);
    } else if ("searchterm".equals(fieldName)) {
      instance.searchTerm = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(GifTag object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Null fields are left out, so parsing the output leaves them null again.
    if (object.image != null) {
      jsonGenerator.a("image", object.image);
    }

    if (object.name != null) {
      jsonGenerator.a("name", object.name);
    }

    if (object.path != null) {
      jsonGenerator.a("path", object.path);
    }

    if (object.searchTerm != null) {
      jsonGenerator.a("searchterm", object.searchTerm);
    }

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
