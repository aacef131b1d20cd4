/*
 * Copies device-supplied default input-method settings from properties files into preferences.
 * forceUpdate guards against reentry and calls doUpdate, which asks a vendor configuration class,
 * through reflection, for a list of property files, merges them into one Properties object and
 * hands that to updateSpConfig. Each setting is written only when present, valid, and not flagged
 * by markUserChangedConfig as changed by the user. Values go to the registered SettingsService
 * when there is one, otherwise straight to preferences, and markUpdated then records the current
 * system version strings.
 */
package com.belvitor.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.belvitor.floating.ReflectUtil;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeLists;
import com.belvitor.util.FileUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.PrefUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class PropertiesUpdater {
    /**
     * Relative name passed as the first argument of the reflective file-list lookup.
     */
    private static final String PROP_FILE_NAME = "prop/hwime.properties";
    private static final String CONFIG_VIBRATE_ON = "vibrate_on";
    private static final String CONFIG_SOUND_ON = "sound_on";
    private static final String CONFIG_PREF_VIBRATION_DURATION_SETTINGS =
            "pref_vibration_duration_settings";
    private static final String CONFIG_PREF_KEYPRESS_SOUND_VOLUME =
            "pref_keypress_sound_volume";
    private static final String CONFIG_AUTO_CORRECTION = "auto_correction";
    private static final String CONFIG_DICT_FILES_FOLDER = "dict_files_folder";
    private static final String CONFIG_DICT_INFO_FILE = "dict_info_file";
    /**
     * Reentry flag for forceUpdate; each normal return of doUpdate clears it.
     */
    private boolean updating = false;

    /**
     * A call made while an update is still running returns without doing anything.
     */
    public void forceUpdate(Context context) {
        if (updating) {
            return;
        }
        updating = true;
        Logger.logProperty("forceUpdateProperties");
        doUpdate(context);
    }

    private void doUpdate(Context context) {
        Logger.logProperty("doUpdateProperties");
        long startTime = System.currentTimeMillis();
        List<File> propFileList = null;
        try {
            // If the class or method cannot be found or the call throws, the exception is caught
            // and propFileList stays null, which ends the update below.
            Class<?> policyClass = ReflectUtil.classForName("com.huawei.cust.HwCfgFilePolicy");
            propFileList =
                    (List<File>) ReflectUtil.invokeStaticMethod(
                            policyClass,
                            "getCfgFileList", new Class[]{String.class, int.class}, PROP_FILE_NAME, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logProperty("getCfgFileList " + propFileList);
        // No files, or a failed lookup, ends the update without marking it, so the first-time flag
        // stays as it was.
        if (propFileList == null || propFileList.size() == 0) {
            updating = false;
            return;
        }
        Properties properties = new Properties();
        // Files are loaded in list order into one Properties object, so a key in a later file
        // replaces the same key from an earlier file; a file that fails to load is skipped and the
        // others still apply.
        for (File propFile : propFileList) {
            Logger.logProperty("file: " + propFile);
            if (FileUtils.isLoadableFile(propFile)) {
                try {
                    try (InputStream stream =
                                 new BufferedInputStream(new FileInputStream(propFile))) {
                        properties.load(stream);
                        Logger.logProperty("properties " + properties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // markUpdated runs only when updateSpConfig reports true.
        if (!updateSpConfig(context, properties)) {
            Logger.logProperty("updateSpConfig fail return");
            updating = false;
            return;
        }
        markUpdated(context);
        updating = false;
    }

    private boolean updateSpConfig(Context context, Properties properties) {
        Logger.logProperty("updateSpConfig");
        Logger.logProperty("properties "+properties);
        SettingsService settingsService = null;
        // The service is looked up only if it is registered; with no service, the vibrate, sound
        // and volume values are written to default SharedPreferences instead.
        if (SettingsRegistry.getInstance().isRegistered(KeyboardType.SETTINGS)) {
            settingsService = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        }
        if (settingsService == null) {
            Logger.logProperty("SettingService null");
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.logProperty("PREF_VIBRATE_ON start");
        String vibrate = properties.getProperty(CONFIG_VIBRATE_ON);
        // Each setting below follows the same rule: apply only when the property is non-empty and
        // its per-setting flag from markUserChangedConfig is not set.
        if (!TextUtils.isEmpty(vibrate) && !isUserChangedConfig(
                context, "sp_user_changed_config_vibrate")) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so a value such as
            // "1" or "yes" turns vibration off.
            boolean vibrateOn = Boolean.parseBoolean(vibrate);
            if (settingsService != null) {
                settingsService.setVibrateOn(vibrateOn);
            } else {
                sp.edit().putBoolean(CONFIG_VIBRATE_ON, vibrateOn).apply();
            }
            Logger.logProperty("PREF_VIBRATE_ON end");
        }
        Logger.logProperty("PREF_VIBRATION_DURATION_SETTINGS start");
        String vibrationDurationStr =
                properties.getProperty(CONFIG_PREF_VIBRATION_DURATION_SETTINGS);
        if (!TextUtils.isEmpty(vibrationDurationStr) && !isUserChangedConfig
                (context, "sp_user_changed_config_vibration_duration")) {
            try {
                int vibrationDuration = Integer.parseInt(vibrationDurationStr);
                // Accepts 0 to 100 inclusive: "150" is dropped, and "abc" throws
                // NumberFormatException, which is caught below; either way the stored duration is
                // unchanged.
                if (vibrationDuration >= 0 && vibrationDuration <= 100) {
                    sp.edit().putInt(CONFIG_PREF_VIBRATION_DURATION_SETTINGS, vibrationDuration)
                            .apply();
                    Logger.logProperty("PREF_VIBRATION_DURATION_SETTINGS end");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.logProperty("PREF_SOUND_ON start");
        String sound = properties.getProperty(CONFIG_SOUND_ON);
        if (!TextUtils.isEmpty(sound)
                && !isUserChangedConfig(
                context, "sp_user_changed_config_sound")) {
            boolean soundOn = Boolean.parseBoolean(sound);
            if (settingsService != null) {
                settingsService.setSoundOn(soundOn);
            } else {
                sp.edit().putBoolean(CONFIG_SOUND_ON, soundOn).apply();
                // Only on the preference path: when sound is turned on and the stored key sound
                // name is "Sound Off", it is reset to "bells".
                if (soundOn) {
                    String keypressSound =
                            SettingsService.getKeySoundName(context, "bells");
                    if ("Sound Off".equals(keypressSound)) {
                        SettingsService.setKeySoundName(context, "bells");
                    }
                }
            }
            Logger.logProperty("PREF_SOUND_ON end");
        }
        Logger.logProperty("PREF_KEYPRESS_SOUND_VOLUME start");
        String soundVolumeStr =
                properties.getProperty(CONFIG_PREF_KEYPRESS_SOUND_VOLUME);
        if (!TextUtils.isEmpty(soundVolumeStr)
                && !isUserChangedConfig(
                context, "sp_user_changed_config_sound_volume")) {
            try {
                float soundVolume = Float.parseFloat(soundVolumeStr);
                // Float.compare keeps 0.0 to 1.0 inclusive; "0.5" passes, while "1.5", "NaN"
                // (which Float.compare orders above 1.0) and "-0.0" (which it orders below 0.0)
                // are rejected.
                if (Float.compare(soundVolume, 1.0f) <= 0
                        && Float.compare(soundVolume, 0.0f) >= 0) {
                    if (settingsService != null) {
                        settingsService.setKeypressVolume(soundVolume);
                    } else {
                        PrefUtils.putFloat(context, CONFIG_PREF_KEYPRESS_SOUND_VOLUME, soundVolume);
                    }
                    Logger.logProperty("PREF_KEYPRESS_SOUND_VOLUME end");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.logProperty("AUTO_CORRECTION start");
        String autoCorrectionLevelStr = properties.getProperty(CONFIG_AUTO_CORRECTION);
        if (!TextUtils.isEmpty(autoCorrectionLevelStr) && !isUserChangedConfig(
                context, "sp_user_changed_config_auto_correction")) {
            // Only the exact strings "0" and "1" are accepted; the value is written under one
            // <locale>_auto_correction_threshold key per default subtype, all in a single apply.
            if (TextUtils.equals(autoCorrectionLevelStr, "0")
                    || TextUtils.equals(autoCorrectionLevelStr, "1")) {
                List<DictionaryInfo> infos = SubtypeLists.getDefaultSubtypes();
                SharedPreferences.Editor edit = sp.edit();
                for (DictionaryInfo info : infos) {
                    edit.putString(
                            info.getLocale() + "_auto_correction_threshold", autoCorrectionLevelStr);
                }
                edit.apply();
                Logger.logProperty("AUTO_CORRECTION end");
            }
        }
        Logger.logProperty("DICT_FILES_FOLDER DICT_INFO_FILE start");
        String dictFilesFolder = properties.getProperty(CONFIG_DICT_FILES_FOLDER);
        String dictInfoFile = properties.getProperty(CONFIG_DICT_INFO_FILE);
        // The two paths are stored only together: the folder must be an existing directory that is
        // not read-only, and the info file must be a loadable file whose name ends in .json;
        // otherwise neither preference changes.
        if (!TextUtils.isEmpty(dictFilesFolder) && !TextUtils.isEmpty(dictInfoFile)
                && dictInfoFile.endsWith(".json")
                && FileUtils.isDirectory(new File(dictFilesFolder))
                && !FileUtils.isReadOnly(new File(dictFilesFolder))
                && FileUtils.isLoadableFile(new File(dictInfoFile))) {
            PrefUtils.putString(context, "pref_builtin_dict_files_folder_path",
                    dictFilesFolder);
            PrefUtils.putString(context, "pref_builtin_dict_info_file_path",
                    dictInfoFile);
            Logger.logProperty("DICT_FILES_FOLDER DICT_INFO_FILE end");
        }
        return true;
    }

    /**
     * Reads the property through SystemPropertyUtil, which returns "" if the reflective call
     * throws.
     */
    private String getCotaVersion() {
        String cotaVersion = SystemPropertyUtil.getSystemProperty("ro.product.CotaVersion");
        Logger.logProperty("cotaVersion " + cotaVersion);
        return cotaVersion;
    }

    /**
     * Uses the build's incremental version string.
     */
    private String getHotaVersion() {
        String hotaVersion = Build.VERSION.INCREMENTAL;
        Logger.logProperty("hotaVersion " + hotaVersion);
        return hotaVersion;
    }

    /**
     * Clears the first-time flag and stores the current cota and hota version strings.
     */
    private void markUpdated(Context context) {
        Logger.logProperty("markUpdated");
        PrefUtils.putBoolean(context, "hw_first_time_update_property", false);
        PrefUtils.putString(context, "hw_cota_version", getCotaVersion());
        PrefUtils.putString(context, "hw_hota_version", getHotaVersion());
    }

    /**
     * Sets the per-setting flag that updateSpConfig checks, so property files no longer override
     * that setting; a flag that is already set is left untouched.
     */
    public static void markUserChangedConfig(Context context, String configSp) {
        Logger.logProperty("markUserChangedConfig configSp: " + configSp);
        if (isUserChangedConfig(context, configSp)) {
            return;
        }
        PrefUtils.putBoolean(context, configSp, true);
    }

    /**
     * An absent flag reads as false, meaning the setting is still open to property values.
     */
    private static boolean isUserChangedConfig(Context context, String configSp) {
        boolean result = PrefUtils.getBoolean(context, configSp, false);
        Logger.logProperty("userChangedConfig configSp: " + configSp + " , result: " + result);
        return result;
    }
}
