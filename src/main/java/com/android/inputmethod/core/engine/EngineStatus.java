/*
 * Reports whether the contacts dictionary setting is on, reading it from the settings service on
 * each call and keeping no state.
 */
package com.android.inputmethod.core.engine;

import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;

public class EngineStatus
{
    public boolean isEnabled() {
        return ((SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS)).isUseContactsDict();
    }
}
