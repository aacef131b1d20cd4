/*
 * Maps a Media entry, an object whose keys gif, mp4, tinygif and tinymp4 each hold one resource.
 * parseField sends the GIF keys to the ResourceGif mapper and the MP4 keys to the ResourceMP4
 * mapper; both mappers are looked up once into static fields. serialize writes each non-null
 * resource under its lowercase key as a complete nested object. Any other key in the JSON is
 * skipped by the parse loop.
 */
package com.belvitor.model.keyboard.gif.thirdparty;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GifThirdParty$Media$$JsonObjectMapper
  extends JsonMapper<GifThirdParty.Media>
{
  /**
   * Used for both gif and tinygif, in both directions.
   */
  private static final JsonMapper<GifThirdParty.ResourceGif> COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_RESOURCEGIF__JSONOBJECTMAPPER = LoganSquare.mapperFor(GifThirdParty.ResourceGif.class);
  /**
   * Used for both mp4 and tinymp4, in both directions.
   */
  private static final JsonMapper<GifThirdParty.ResourceMP4> COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_RESOURCEMP4__JSONOBJECTMAPPER = LoganSquare.mapperFor(GifThirdParty.ResourceMP4.class);
  
  @Override
  public GifThirdParty.Media parse(JsonParser jsonParser)
    throws IOException
  {
    GifThirdParty.Media media = new GifThirdParty.Media();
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
      parseField(media, fieldName, jsonParser);
      // The nested mappers stop on the END_OBJECT of their value, so this skip matters only for
      // keys that parseField ignores.
      jsonParser.skipChildren();
    }
    return media;
  }
  
  @Override
  public void parseField(GifThirdParty.Media media, String fieldName, JsonParser jsonParser)
    throws IOException
  {
    if ("gif".equals(fieldName)) {
      // After parse has moved past the key, the parser sits on the value's START_OBJECT, so the
      // nested parse starts there; a JSON null value gives a null field.
      media.gif = COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_RESOURCEGIF__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("mp4".equals(fieldName)) {
      media.mp4 = COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_RESOURCEMP4__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("tinygif".equals(fieldName)) {
      // The JSON key is all lowercase while the field is tinyGif, matching the name given in the
      // JsonField annotation.
      media.tinyGif = COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_RESOURCEGIF__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("tinymp4".equals(fieldName)) {
      media.tinyMp4 = COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_RESOURCEMP4__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }
  
  @Override
  public void serialize(GifThirdParty.Media media, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
    throws IOException
  {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null resource writes nothing, so it stays null after a round trip.
    if (media.gif != null)
    {
      // The key must be written before the nested mapper runs; that mapper opens and closes its
      // own object because it is called with true.
      jsonGenerator.writeFieldName("gif");
      COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_RESOURCEGIF__JSONOBJECTMAPPER.serialize(media.gif, jsonGenerator, true);
    }
    if (media.mp4 != null)
    {
      jsonGenerator.writeFieldName("mp4");
      COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_RESOURCEMP4__JSONOBJECTMAPPER.serialize(media.mp4, jsonGenerator, true);
    }
    if (media.tinyGif != null)
    {
      jsonGenerator.writeFieldName("tinygif");
      COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_RESOURCEGIF__JSONOBJECTMAPPER.serialize(media.tinyGif, jsonGenerator, true);
    }
    if (media.tinyMp4 != null)
    {
      jsonGenerator.writeFieldName("tinymp4");
      COM_VICT_MODEL_KEYBOARD_GIF_THIRDPARTY_GIFTHIRDPARTY_RESOURCEMP4__JSONOBJECTMAPPER.serialize(media.tinyMp4, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
