package com.belvitor.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class PushMsgConfig$$JsonObjectMapper extends JsonMapper<PushMsgConfig> {

  @Override
  public PushMsgConfig parse(g jsonParser) throws IOException {
    PushMsgConfig instance = new PushMsgConfig();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != com.a.a.a.j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != com.a.a.a.j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgConfig instance, String fieldName, g jsonParser) throws IOException {
    if ("fetch_interval".equals(fieldName)) {
      // Absent keys leave the longs at 0, which the getters replace with defaults.
      instance.fetchInterval = jsonParser.n();
    } else if ("fetch_interval_after_success".equals(fieldName)) {
      instance.fetchIntervalAfterSuccess = jsonParser.n();
    } else if ("pull_strategy_locales".equals(fieldName)) {
      instance.pullStrategyLocales = jsonParser.a((String) null);
    } else if ("should_gcm_user_fetch".equals(fieldName)) {
      instance.shouldGcmUserFetch = jsonParser.p();
    }
  }

  @Override
  public void serialize(PushMsgConfig object, d_2 generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.c();
    }
    // Writes the getter's value, so a zero fetchInterval goes out as 1,800,000. Parsing that
    // output back makes isValidConfig true. The after-success interval is written raw, so 0 stays
    // 0.
    generator.a("fetch_interval", object.getFetchInterval());
    generator.a("fetch_interval_after_success", object.fetchIntervalAfterSuccess);
    // getPullStrategyLocales never returns null, so this key is always written, as "en_US" when
    // unset.
    if (object.getPullStrategyLocales() != null) {
      generator.a("pull_strategy_locales", object.getPullStrategyLocales());
    }
    generator.a("should_gcm_user_fetch", object.shouldGcmUserFetch);
    if (writeStartAndEnd) {
      generator.d();
    }
  }
}
