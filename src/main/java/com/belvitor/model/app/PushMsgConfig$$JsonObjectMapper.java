/*
 * Converts PushMsgConfig to and from JSON under snake_case keys. parse walks the object's pairs
 * through parseField, which converts each known key to a long, a string or a boolean. serialize
 * mixes raw fields with getters, so some defaults from PushMsgConfig show up in the output.
 */
package com.belvitor.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class PushMsgConfig$$JsonObjectMapper extends JsonMapper<PushMsgConfig> {

  @Override
  public PushMsgConfig parse(JsonParser jsonParser) throws IOException {
    PushMsgConfig instance = new PushMsgConfig();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      // A value that is not an object gives null in place of a config.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("fetch_interval".equals(fieldName)) {
      // getValueAsLong yields 0 for a value it can't convert, and PushMsgConfig treats 0 as "no
      // interval".
      instance.fetchInterval = jsonParser.getValueAsLong();
    } else if ("fetch_interval_after_success".equals(fieldName)) {
      instance.fetchIntervalAfterSuccess = jsonParser.getValueAsLong();
    } else if ("pull_strategy_locales".equals(fieldName)) {
      instance.pullStrategyLocales = jsonParser.getValueAsString((String) null);
    } else if ("should_gcm_user_fetch".equals(fieldName)) {
      // getValueAsBoolean yields false for a value it can't convert.
      instance.shouldGcmUserFetch = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(PushMsgConfig object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    // Goes through the getter, so a fetchInterval of 0 is written as 1800000.
    generator.writeNumberField("fetch_interval", object.getFetchInterval());
    // Reads the raw field, so 0 is written as 0 here, unlike fetch_interval.
    generator.writeNumberField("fetch_interval_after_success", object.fetchIntervalAfterSuccess);
    // The getter substitutes "en_US" for a null or empty field, so this key is written even when
    // the field is unset.
    if (object.getPullStrategyLocales() != null) {
      generator.writeStringField("pull_strategy_locales", object.getPullStrategyLocales());
    }
    generator.writeBooleanField("should_gcm_user_fetch", object.shouldGcmUserFetch);
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
