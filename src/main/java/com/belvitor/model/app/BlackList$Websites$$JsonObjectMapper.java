/*
 * Reads and writes BlackList.Websites as JSON with the keys "editor" and "url", handing the editor
 * object to the Editor mapper in the static field. Unknown keys are skipped on input, and null
 * fields are left out on output.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class BlackList$Websites$$JsonObjectMapper extends JsonMapper<BlackList.Websites> {
  /**
   * Looked up once at class initialisation and used by both parseField and serialize.
   */
  private static final JsonMapper<BlackList.Editor> COM_VICT_MODEL_APP_BLACKLIST_EDITOR__JSONOBJECTMAPPER = LoganSquare.mapperFor(BlackList.Editor.class);

  @Override
  public BlackList.Websites parse(JsonParser jsonParser) throws IOException {
    BlackList.Websites instance = new BlackList.Websites();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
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
  public void parseField(BlackList.Websites instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("editor".equals(fieldName)) {
      // The Editor mapper returns null for a non-object value such as JSON null, so editor becomes
      // null in that case.
      instance.editor = COM_VICT_MODEL_APP_BLACKLIST_EDITOR__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(BlackList.Websites object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // writeFieldName must be followed by a full object, which is why true is passed so the Editor
    // mapper writes its own braces.
    if (object.editor != null) {
      jsonGenerator.writeFieldName("editor");
      COM_VICT_MODEL_APP_BLACKLIST_EDITOR__JSONOBJECTMAPPER.serialize(object.editor, jsonGenerator, true);
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
