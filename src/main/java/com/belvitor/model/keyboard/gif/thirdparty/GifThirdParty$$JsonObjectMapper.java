/*
 * Maps one GifThirdParty item between JSON and its public fields. parse checks for an opening
 * brace, then loops over the keys: parseField converts each scalar and hands every element of the
 * media array to the Media mapper. Nested values that parseField did not read are skipped, so
 * unknown keys cause no error. serialize writes the same keys in alphabetical order, always
 * emitting the numeric and boolean fields and leaving out null strings and a null media list. The
 * Media mapper is looked up once and kept in a static field used in both directions.
 */
package com.belvitor.model.keyboard.gif.thirdparty;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GifThirdParty$$JsonObjectMapper
  extends JsonMapper<GifThirdParty>
{
  private static final JsonMapper<GifThirdParty.Media> COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_MEDIA__JSONOBJECTMAPPER = LoganSquare.mapperFor(GifThirdParty.Media.class);
  
  @Override
  public GifThirdParty parse(JsonParser jsonParser)
    throws IOException
  {
    GifThirdParty gifThirdParty = new GifThirdParty();
    // Only a fresh parser without a current token is advanced; when GifResult's mapper calls this,
    // the parser already sits on the element's START_OBJECT.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
    {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT)
    {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(gifThirdParty, fieldName, jsonParser);
      // A consumed media array leaves the parser on END_ARRAY, where this skip does nothing;
      // unknown object or array values are skipped whole.
      jsonParser.skipChildren();
    }
    return gifThirdParty;
  }
  
  @Override
  public void parseField(GifThirdParty gifThirdParty, String fieldName, JsonParser jsonParser)
    throws IOException
  {
    if ("composite".equals(fieldName)) {
      gifThirdParty.composite = jsonParser.getValueAsString(null);
    } else if ("created".equals(fieldName)) {
      // The number is read as a double and narrowed to float; a non-numeric value gives 0.
      gifThirdParty.created = (float)jsonParser.getValueAsDouble();
    } else if ("hasAudio".equals(fieldName)) {
      // getValueAsBoolean yields false for null or for a value it cannot read as a boolean.
      gifThirdParty.hasAudio = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      gifThirdParty.id = jsonParser.getValueAsString(null);
    } else if ("itemUrl".equals(fieldName)) {
      gifThirdParty.itemUrl = jsonParser.getValueAsString(null);
    } else if ("media".equals(fieldName)) {
      // A non-array media value sets mediaList to null, and an absent key leaves it null as well.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY)
      {
        ArrayList<GifThirdParty.Media> list = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element starts at its START_OBJECT and the Media mapper reads up to its
          // END_OBJECT; a non-object element becomes a null entry.
          list.add(COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_MEDIA__JSONOBJECTMAPPER.parse(jsonParser));
        }
        gifThirdParty.mediaList = list;
      }
      else
      {
        gifThirdParty.mediaList = null;
      }
    } else if ("shares".equals(fieldName)) {
      gifThirdParty.shares = jsonParser.getValueAsInt();
    } else if ("title".equals(fieldName)) {
      gifThirdParty.title = jsonParser.getValueAsString(null);
    } else if ("url".equals(fieldName)) {
      gifThirdParty.url = jsonParser.getValueAsString(null);
    }
  }
  
  @Override
  public void serialize(GifThirdParty gifThirdParty, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
    throws IOException
  {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (gifThirdParty.composite != null) {
      jsonGenerator.writeStringField("composite", gifThirdParty.composite);
    }
    // created, hasAudio and shares are primitives, so they are written even when they hold the
    // defaults 0 and false; after a round trip a missing key reads the same as a zero.
    jsonGenerator.writeNumberField("created", gifThirdParty.created);
    jsonGenerator.writeBooleanField("hasAudio", gifThirdParty.hasAudio);
    if (gifThirdParty.id != null) {
      jsonGenerator.writeStringField("id", gifThirdParty.id);
    }
    if (gifThirdParty.itemUrl != null) {
      jsonGenerator.writeStringField("itemUrl", gifThirdParty.itemUrl);
    }
    List<GifThirdParty.Media> list = gifThirdParty.mediaList;
    if (list != null)
    {
      // The key is written first, then the array is opened and closed around the nested objects.
      jsonGenerator.writeFieldName("media");
      jsonGenerator.writeStartArray();
      for (GifThirdParty.Media media : list)
      {
        // Null entries are skipped, so two media plus one null serialize as a two-element array.
        if (media != null) {
          COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_MEDIA__JSONOBJECTMAPPER.serialize(media, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("shares", gifThirdParty.shares);
    if (gifThirdParty.title != null) {
      jsonGenerator.writeStringField("title", gifThirdParty.title);
    }
    if (gifThirdParty.url != null) {
      jsonGenerator.writeStringField("url", gifThirdParty.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
