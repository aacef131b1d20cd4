package com.belvitor.start;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * The device's locale, the host's part: -Dstart.locale=LANG_COUNTRY (e.g. de_DE) sets the
 * language and region the device starts with, before the Application is created (default en_US).
 * Registered in META-INF/services as Robolectric's global configuration.
 */
public class DeviceLocale implements GlobalConfigProvider {
    @Override
    public Config get() {
        String locale = System.getProperty("start.locale", "");
        Config.Builder config = Config.Builder.defaults();
        if (!locale.isEmpty()) config.setQualifiers(locale.replace("_", "-r"));
        return config.build();
    }
}
