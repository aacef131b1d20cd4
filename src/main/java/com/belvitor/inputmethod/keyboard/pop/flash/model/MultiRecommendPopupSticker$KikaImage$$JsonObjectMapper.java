/*
 * Converts MultiRecommendPopupSticker.KikaImage to and from JSON with the same token walk as the
 * sticker mapper, which calls it for the image field. Numbers are read leniently and always
 * written, while the url is written only when it is present.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class MultiRecommendPopupSticker$KikaImage$$JsonObjectMapper extends JsonMapper<MultiRecommendPopupSticker.KikaImage> {
  @Override
  public MultiRecommendPopupSticker.KikaImage parse(JsonParser jsonParser) throws IOException {
    MultiRecommendPopupSticker.KikaImage instance = new MultiRecommendPopupSticker.KikaImage();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null image gives null here, which leaves the sticker's image field null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MultiRecommendPopupSticker.KikaImage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("height".equals(fieldName)) {
      // getValueAsInt and getValueAsLong give 0 for JSON null or for text that is not a number,
      // and they parse numeric text, so "64" becomes 64.
      instance.height = jsonParser.getValueAsInt();
    } else if ("size".equals(fieldName)) {
      instance.size = jsonParser.getValueAsLong();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString((String) null);
    } else if ("width".equals(fieldName)) {
      instance.width = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(MultiRecommendPopupSticker.KikaImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The three numbers are written even when they are 0, so a field that was missing and parsed
    // as 0 comes back as an explicit 0.
    jsonGenerator.writeNumberField("height", object.height);
    jsonGenerator.writeNumberField("size", object.size);
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    jsonGenerator.writeNumberField("width", object.width);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
