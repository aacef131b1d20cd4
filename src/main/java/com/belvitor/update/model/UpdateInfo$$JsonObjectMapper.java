/*
 * Converts UpdateInfo to and from JSON with short keys, and hands each element of the "rn" array
 * to the ReleaseNote mapper. parse checks that the parser sits on an object, then loops over the
 * fields and passes each value to parseField. serialize always writes the four int fields, even
 * when they are zero, but writes the strings and the release note list only when they are
 * non-null.
 */
package com.belvitor.update.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UpdateInfo$$JsonObjectMapper extends JsonMapper<UpdateInfo> {
  /**
   * Looked up once and shared by parse and serialize for the nested release notes.
   */
  private static final JsonMapper<ReleaseNote> COM_VICT_UPDATE_MODEL_RELEASENOTE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ReleaseNote.class);
  
  @Override
  public UpdateInfo parse(JsonParser jsonParser) throws IOException {
    UpdateInfo instance = new UpdateInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass moves to a field name, steps onto its value and lets parseField read it.
    // skipChildren then jumps past any object or array that parseField left unread, so the next
    // nextToken lands on the following key.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }
  
  @Override
  public void parseField(UpdateInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("du".equals(fieldName)) {
      instance.downloadUrl = jsonParser.getValueAsString((String) null);
    } else if ("fu".equals(fieldName)) {
      // A value that cannot be converted to an int reads as 0, the same as an absent key.
      instance.forceUpdate = jsonParser.getValueAsInt();
    } else if ("gu".equals(fieldName)) {
      instance.googlePlayUrl = jsonParser.getValueAsString((String) null);
    } else if ("pf".equals(fieldName)) {
      instance.popFrequency = jsonParser.getValueAsInt();
    } else if ("pc".equals(fieldName)) {
      instance.preferChannel = jsonParser.getValueAsInt();
    } else if ("rn".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ReleaseNote> collection1 = new ArrayList<ReleaseNote>();
        // The ReleaseNote mapper consumes each element up to its END_OBJECT. An element that is
        // not an object is skipped and added as null, so the list can hold null entries.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ReleaseNote simpleType = COM_VICT_UPDATE_MODEL_RELEASENOTE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(simpleType);
        }
        instance.releaseNotes = collection1;
      } else {
        instance.releaseNotes = null;
      }
    } else if ("vc".equals(fieldName)) {
      instance.versionCode = jsonParser.getValueAsInt();
    } else if ("vn".equals(fieldName)) {
      instance.versionName = jsonParser.getValueAsString((String) null);
    }
  }
  
  @Override
  public void serialize(UpdateInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    if (object.downloadUrl != null) {
      jsonGenerator.writeStringField("du", object.downloadUrl);
    }
    jsonGenerator.writeNumberField("fu", object.forceUpdate);
    if (object.googlePlayUrl != null) {
      jsonGenerator.writeStringField("gu", object.googlePlayUrl);
    }
    jsonGenerator.writeNumberField("pf", object.popFrequency);
    jsonGenerator.writeNumberField("pc", object.preferChannel);
    List<ReleaseNote> lambdaCollection2 = object.releaseNotes;
    if (lambdaCollection2 != null) {
      jsonGenerator.writeFieldName("rn");
      jsonGenerator.writeStartArray();
      for (ReleaseNote lambdaElement2 : lambdaCollection2) {
        // Null entries, such as those parse adds for non-object elements, are dropped, so a round
        // trip can shorten the list.
        if (lambdaElement2 != null) {
          COM_VICT_UPDATE_MODEL_RELEASENOTE__JSONOBJECTMAPPER.serialize(lambdaElement2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("vc", object.versionCode);
    if (object.versionName != null) {
      jsonGenerator.writeStringField("vn", object.versionName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
