/*
 * Declares the font module contract: loading fonts from a folder or theme, listing them, scanning
 * APKs for fonts and supplying a settings fragment. As with the other modules, one subclass object
 * is built through the registered InstanceFactory and then reused. The static helpers persist the
 * user's font choice in preferences under fixed keys, so the id, package name, name, path and two
 * theme flags can be read and written without an instance.
 */
package com.belvitor.modularization;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.belvitor.font.FontInfo;
import com.belvitor.ui.TrackedFragment;
import com.belvitor.util.PrefUtils;

import java.util.List;

public abstract class Font extends Module {

    public static String MODULE_NAME = "Font";

    private static InstanceFactory sGetInstanceCallback;

    private static Font sInstance = null;


    /**
     * Must run before the first getInstance, because the factory is invoked only while no instance
     * is cached.
     */
    public static void setGetInstanceCallback(InstanceFactory getInstanceCallback) {
        sGetInstanceCallback = getInstanceCallback;
    }

    public static Font getInstance() {
        if (sInstance == null) {
            synchronized (Font.class) {
                if (sInstance == null) {
                    sInstance = (Font) sGetInstanceCallback.create();
                }
            }
        }
        return sInstance;
    }

    public static boolean isSupport() {
        return ModuleSupport.isSupported(MODULE_NAME);
    }

    public abstract  void initFontCenter(String themePath, Context context);

    public abstract void setFontFolder(String path);

    public abstract String getFontFolder();

    public abstract Typeface getFontType(Context context);

    public abstract Typeface getThemeFontType(Context context);

    public abstract void initFontType(Context context);

    public abstract String[] getFontList();

    public abstract TrackedFragment getBaseFragment();

    public abstract void onScanOne(String apkPath);

    public abstract void onAPKChanged(String from, String to);

    public abstract AsyncTask<Void, Void, List<FontInfo>> getScanTask(
            Activity activity, FontScanListener listener,
            String themeName, String themePath);

    /**
     * Each read helper and its matching write helper use the same private key through PrefUtils,
     * so a value written by writeFontSettingID is what readFontSettingID returns; defVal is handed
     * to PrefUtils as the fallback.
     */
    public static int readFontSettingID(Context context, int defVal) {
        return PrefUtils.getInt(context, __KEY_FONT_SETTING_ID, defVal);
    }

    public static void writeFontSettingID(Context context, int path) {
        PrefUtils.putInt(context, __KEY_FONT_SETTING_ID, path);
    }

    public static String readFontSettingPackageName(Context context, String defVal) {
        return PrefUtils.getString(context, __KEY_FONT_SETTING_PACKAGE_NAME, defVal);
    }

    public static void writeFontSettingPackageName(Context context, String path) {
        PrefUtils.putString(context, __KEY_FONT_SETTING_PACKAGE_NAME, path);
    }

    public static String readFontSettingName(Context context, String defVal) {
        return PrefUtils.getString(context, __KEY_FONT_SETTING_NAME, defVal);
    }

    public static void writeFontSettingName(Context context, String path) {
        PrefUtils.putString(context, __KEY_FONT_SETTING_NAME, path);
    }

    public static String readFontSettingPath(Context context, String defVal) {
        return PrefUtils.getString(context, __KEY_FONT_SETTING_PATH, defVal);
    }

    public static void writeFontSettingPath(Context context, String path) {
        PrefUtils.putString(context, __KEY_FONT_SETTING_PATH, path);
    }

    /**
     * No default is passed, so the result before any write depends on what PrefUtils.getBoolean
     * returns for an absent key.
     */
    public static boolean readFontSettingWithApkTheme(Context context) {
        return PrefUtils.getBoolean(context, __KEY_FONT_SETTING_WITH_APK_THEME);
    }

    public static void writeFontSettingWithApkTheme(Context context, boolean status) {
        PrefUtils.putBoolean(context, __KEY_FONT_SETTING_WITH_APK_THEME, status);
    }

    public static boolean readFontSettingWithCustomTheme(Context context) {
        return PrefUtils.getBoolean(context, __KEY_FONT_SETTING_WITH_CUSTOM_THEME);
    }

    /**
     * Writes under the bare key by passing an empty suffix, which is the key
     * readFontSettingWithCustomTheme reads.
     */
    public static void writeFontSettingWithCustomTheme(Context context, boolean status) {
        writeFontSettingWithCustomTheme(context, status, "");
    }

    /**
     * eType is appended to the key, so each suffix is a separate flag; for example eType "X"
     * stores under pref_keyboard_font_with_custom_themeX, which readFontSettingWithCustomTheme
     * does not read.
     */
    public static void writeFontSettingWithCustomTheme(Context context, boolean status, String eType) {
        PrefUtils.putBoolean(context, __KEY_FONT_SETTING_WITH_CUSTOM_THEME + eType, status);
    }

    /**
     * Keys shared by the read and write helpers above; changing one would leave values already
     * saved under the old key unread.
     */
    private static final String __KEY_FONT_SETTING_ID = "pref_keyboard_font_index";
    private static final String __KEY_FONT_SETTING_PACKAGE_NAME = "pref_keyboard_font_package_name";
    private static final String __KEY_FONT_SETTING_NAME = "pref_keyboard_font_name";
    private static final String __KEY_FONT_SETTING_PATH = "pref_keyboard_font_path";
    private static final String __KEY_FONT_SETTING_WITH_APK_THEME = "pref_keyboard_font_with_apk_theme";
    private static final String __KEY_FONT_SETTING_WITH_CUSTOM_THEME = "pref_keyboard_font_with_custom_theme";


    /**
     * Progress callbacks for a font scan; an implementation is passed to getScanTask together with
     * the theme name and path.
     */
    public interface FontScanListener {

        void onScanStarted();

        void onScanFinished(List<FontInfo> fonts);

        void onScanProgress(int progress);
    }

}
