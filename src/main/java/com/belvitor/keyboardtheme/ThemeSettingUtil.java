/*
 * Persists and restores the keyboard's theme selection for several kinds of theme: built-in
 * styles, installed theme packages, downloaded pack files and user-made custom themes. Selections
 * go to SettingsService keys or to JSON files stored through FileUtils. An optional suffix names a
 * separate selection slot, and each load method reads the same keys back and rebuilds a
 * KeyboardTheme through ThemeManager. Custom theme JSON is rewritten when a stored image path
 * containing "_wallpapers_" has a file of the same name in the current wallpaper directory, so the
 * saved copy points at that file. A slot's save, clear and load calls must all use the same
 * suffix.
 */
package com.belvitor.keyboardtheme;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;
import com.belvitor.application.ThemePackageList;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.keyboardtheme.custom.CustomKeyboardTheme;
import com.belvitor.keyboardtheme.installedapk.InstalledTheme;
import com.belvitor.keyboardtheme.pack.PackKeyboardTheme;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;
import com.belvitor.keyboardtheme.theme.KeyboardThemeResolver;
import com.belvitor.model.CustomTheme2;
import com.belvitor.modularization.Font;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.FileUtils;
import com.belvitor.util.NetworkUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSettingUtil {
    /**
     * Returns a Context for another installed package. A null name gives null, and so does any
     * exception from createPackageContext, such as when the package is not installed.
     * CONTEXT_IGNORE_SECURITY lets that package's resources be loaded.
     */
    public static Context getPackageContext(Context self, String packageName) {
        if (packageName == null) {
            return null;
        }

        Context context = null;
        try {
            context = self.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            e.printStackTrace();
            context = null;
        }
        return context;
    }

    /**
     * True only when the name is non-empty and starts with a protected prefix; matching is by
     * prefix, so a prefix "a.b" also matches "a.bc".
     */
    public static boolean isExcludedThemePackage(String packagename) {
        if (!TextUtils.isEmpty(packagename)) {
            for (String prefix : ThemePackageList.PROTECTED_PACKAGES) {
                if (packagename.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the stored custom theme list and moves image paths under "_wallpapers_" to the current
     * wallpaper directory when the file is there. The list is written back only if some path
     * changed. Entries that are not JSON objects, or that CustomTheme2.fromJSON rejects, are
     * skipped and so vanish from any rewritten file.
     */
    public static void restoreCustomThemes(Context context) {
        String json = (String) FileUtils.readObject(AppContextHolder.getContext(), "custom_theme_json_new", String.class);
        List<CustomTheme2> customThemes = new LinkedList<>();

        // Set only when a path is rewritten, so an unchanged list is never written again.
        boolean needSave = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray customThemesArray = new JSONArray(json);
                for (int i = 0; i < customThemesArray.length(); ++i) {
                    JSONObject themeJson = customThemesArray.optJSONObject(i);
                    if (themeJson == null) {
                        continue;
                    }
                    CustomTheme2 customTheme = CustomTheme2.fromJSON(themeJson);
                    if (customTheme == null) {
                        continue;
                    }

                    // For example "/old/app_wallpapers_/123.jpg" becomes "<wallpaper dir>/123.jpg"
                    // if that file exists; otherwise the stored path is kept.
                    if (customTheme.backgroundImagePath != null
                            && customTheme.backgroundImagePath.contains("_wallpapers_")) {
                        File destFile = getWallpaperFile(context, customTheme.backgroundImagePath);
                        if (FileUtils.exists(destFile)) {
                            customTheme.backgroundImagePath = destFile.getAbsolutePath();
                            needSave = true;
                        }
                    }

                    if (customTheme.previewImagePath != null
                            && customTheme.previewImagePath.contains("_wallpapers_")) {
                        File destFile = getWallpaperFile(context, customTheme.previewImagePath);
                        if (FileUtils.exists(destFile)) {
                            customTheme.previewImagePath = destFile.getAbsolutePath();
                            needSave = true;
                        }
                    }

                    customThemes.add(customTheme);
                }
            } catch (Exception e) {
                // A parse error ends the loop early: themes read before it are kept and the rest
                // are dropped. If none were read, the empty check below deletes the file.
                ErrorLogger.logException(e);
            }
        }

        // A missing, blank, unparseable or all-invalid file ends up with an empty list, and the
        // stored file is removed.
        if (customThemes.isEmpty()) {
            FileUtils.deleteFile(AppContextHolder.getContext(), "custom_theme_json_new");
        } else if (needSave) {
            try {
                JSONArray customThemesArray = new JSONArray();
                for (CustomTheme2 customTheme : customThemes) {
                    customThemesArray.put(customTheme.toJson());
                }
                FileUtils.writeObject(AppContextHolder.getContext(),
                        "custom_theme_json_new", customThemesArray.toString());
            } catch (Exception e) {
                ErrorLogger.logException(e);
                FileUtils.deleteFile(AppContextHolder.getContext(),
                        "custom_theme_json_new");// 出错就删除
            }
        }
    }

    /**
     * Loads the custom theme selected for the slot named by suffix. It returns null when nothing
     * is stored, when the JSON is malformed or when fromJSON rejects it. Image paths are moved as
     * in restoreCustomThemes. When one changes, the new JSON is written on a background thread so
     * the caller does not wait on file I/O, and the returned theme holds the new paths either way.
     */
    public static CustomKeyboardTheme loadSelectedCustomTheme(final Context context, final String suffix) {
        String json = (String) FileUtils.readObject(context,
                "sSelectedCustomThemeNewFile" + suffix, String.class);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject themeJson = null;
        try {
            themeJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        final CustomTheme2 customTheme = CustomTheme2.fromJSON(themeJson);
        if (customTheme != null) {
            boolean needSave = false;
            if (customTheme.backgroundImagePath != null
                    && customTheme.backgroundImagePath.contains("_wallpapers_")) {
                File destFile = getWallpaperFile(context, customTheme.backgroundImagePath);
                if (FileUtils.exists(destFile)) {
                    customTheme.backgroundImagePath = destFile.getAbsolutePath();
                    needSave = true;
                }
            }

            if (customTheme.previewImagePath != null
                    && customTheme.previewImagePath.contains("_wallpapers_")) {
                File destFile = getWallpaperFile(context, customTheme.previewImagePath);
                if (FileUtils.exists(destFile)) {
                    customTheme.previewImagePath = destFile.getAbsolutePath();
                    needSave = true;
                }
            }
            if (needSave) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject themeJson = customTheme.toJson();
                            FileUtils.writeObject(context,
                                    "sSelectedCustomThemeNewFile" + suffix, themeJson.toString());
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }
                    }
                }).start();
            }
        }
        // The model is wrapped by ThemeManager only when fromJSON succeeded.
        return customTheme != null ? ThemeManager.getInstance().createCustomTheme(customTheme) : null;
    }

    /**
     * Keeps only the file name of the stored path and places it in the current wallpaper
     * directory, e.g. "/a/b_wallpapers_/7.jpg" gives "<wallpaper dir>/7.jpg". Callers check that
     * the file exists.
     */
    private static File getWallpaperFile(Context context, String originPath) {
        File originFile = new File(originPath);
        File destDir = FileUtils.getWallpaperDir(context);
        return new File(destDir, originFile.getName());
    }

    /**
     * Finds the installed-package theme named by the saved (package, theme name) pair. A missing
     * pair, a package under either excluded prefix, or a package whose context cannot be created
     * gives null. An empty or literal "null" name selects the default theme in the second element
     * of getInstalledThemes' result. Any other name returns the first installed theme with an
     * equal name, or null if none matches.
     */
    public static KeyboardTheme getCurrentInstalledTheme(Context context) {
        final Pair<String, String> packpair = SettingsService.getApkThemePair();
        if (packpair == null || packpair.first == null) {
            return null;
        }
        if (packpair.first.startsWith("com.jb.gokeyboard.theme")) {
            return null;
        }
        if (packpair.first.startsWith("com.ikeyboard.theme.petal")) {
            return null;
        }
        Context pack = getPackageContext(context, packpair.first);
        if (pack == null) {
            return null;
        }
        Pair<List<InstalledTheme>, KeyboardTheme> result = ThemeManager.getInstance().getInstalledThemes(pack);
        if (result == null || result.first == null) {
            return null;
        } else if (TextUtils.isEmpty(packpair.second) || TextUtils.equals("null", packpair.second)) {//  to return default
            return result.second;
        } else {
            for (InstalledTheme theme : result.first) {
                if (TextUtils.equals(theme.getName(), packpair.second)) {
                    return theme;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the pack theme saved for this suffix from its stored package name and file path.
     * With a network available the file only has to exist. Offline it must pass
     * FileUtils.canAccessFile instead. Either failed check returns null.
     */
    public static KeyboardTheme loadPackTheme(final Context context, final String suffix) {
        String packageName = SettingsService.getPackThemePackage(null, suffix);
        String filepath = SettingsService.getPackThemeFilePath(null, suffix);

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(filepath)) {
            return null;
        }

        if ((NetworkUtils.isAvailable() && !FileUtils.exists(new File(filepath)))
                || (!NetworkUtils.isAvailable() && !FileUtils.canAccessFile(new File(filepath)))) {
            return null;
        }

        // packageName is captured by the anonymous LogMessage, so it must stay effectively final.
        ErrorLogger.log("ThemeSettingUtil", new ErrorLogger.LogMessage() {
            @Override
            public String getMessage() {
                return "pack theme name: " + packageName;
            }
        });

        return ThemeManager.getInstance().createPackTheme(filepath, packageName);

    }

    /**
     * Turns a pending wallpaper path and text color held in SettingsService into a custom theme,
     * then clears both settings so the next call returns null. If either value is empty, null is
     * returned and nothing is cleared.
     */
    public static KeyboardTheme createCustomThemeFromTemp(Context context) {
        String wallpaperPath = SettingsService.getWallpaperPathSlot(null);
        String textColor = SettingsService.getWallpaperPath((String) null);

        if (TextUtils.isEmpty(wallpaperPath) || TextUtils.isEmpty(textColor)) {
            return null;
        }
        CustomTheme2 customTheme = new CustomTheme2();
        File tempfile = new File(wallpaperPath);

        // A file named "temp_12345.jpg" gives timestamp 12345. Its image and the sibling
        // "12345_prev.jpg" preview are copied to the theme's own files. A failed copy falls back
        // to the temp path, or for the preview to the background path.
        if (tempfile.getName().startsWith("temp_")) {
            String name = tempfile.getName().replace("temp_", "")
                    .replace(".jpg", "");
            if (!TextUtils.isEmpty(name)) {
                try {
                    customTheme.timeStamp = Long.parseLong(name);
                    File dest = customTheme.getBackgroundFile(context);
                    if (FileUtils.copyFile(tempfile, dest, true)) {
                        customTheme.backgroundImagePath = dest.getAbsolutePath();
                    } else {
                        customTheme.backgroundImagePath = wallpaperPath;
                    }

                    File tempPreviewfile = new File(tempfile.getParent(),
                            name + "_prev.jpg");
                    dest = customTheme.getPreviewFile(context);
                    if (FileUtils.copyFile(tempPreviewfile, dest, true)) {
                        customTheme.previewImagePath = dest.getAbsolutePath();
                    } else {
                        customTheme.previewImagePath = customTheme.backgroundImagePath;
                    }
                } catch (Exception e) {
                    // A non-numeric name such as "temp_abc.jpg" throws during parsing, and the
                    // reset timestamp sends this theme to the fallback below.
                    customTheme.timeStamp = 0;
                }
            }
        }
        if (customTheme.timeStamp == 0) {// 非使用内置主题保存的图片创建的主题
            // A zero timestamp also covers names without the "temp_" prefix: the current time
            // becomes the id and both images use the original path.
            customTheme.timeStamp = System.currentTimeMillis();
            customTheme.backgroundImagePath = wallpaperPath;
            customTheme.previewImagePath = wallpaperPath;
        }
        try {
            // The color is stored as a decimal integer string; a missing or malformed value falls
            // back to white.
            customTheme.textColor = Integer.parseInt(textColor);
        } catch (Exception e) {
            customTheme.textColor = Color.WHITE;
        }
        // Hint labels share the text color. In CustomKeyboardTheme, version 0 leaves keyPreviewBG
        // to the base theme, and type 0 maps to layout type 1.
        customTheme.hintLabelColor = customTheme.textColor;
        customTheme.version = 0;
        customTheme.type = 0;

        // Clearing after the theme is built consumes the pending values, so the conversion runs
        // once.
        SettingsService.setWallpaperPathSlot(null);
        SettingsService.setWallpaperPath((String) null);

        return ThemeManager.getInstance().createCustomTheme(customTheme);
    }

    /**
     * Loads the inner theme for the "Wind" style resource through ThemeManager. If ThemeManager
     * has no theme by that name, "Wind" is stored as the keep-layout name. Any exception is logged
     * and null is returned.
     */
    public static KeyboardTheme loadWindTheme(String builtInTheme) {
        if (!TextUtils.isEmpty("Wind")) {
            try {
                int style = KeyboardThemeResolver.getStyleResId("Wind");
                InnerKeyboardTheme theme = ThemeManager.getInstance().loadInnerTheme(style);
                if (!ThemeManager.hasThemeName("Wind")) {
                    SettingsService.setKeepLayoutName("Wind");
                }
                return theme;
            } catch (Exception e) {
                ErrorLogger.logException(e);
                return null;
            }
        }
        return null;
    }

    public static void saveSelectedTheme(InnerKeyboardTheme theme) {
        saveSelectedTheme(theme, "");
    }

    /**
     * Only the layout name is stored; the built-in theme is found again by that name.
     */
    public static void saveSelectedTheme(InnerKeyboardTheme theme, String suffix) {
        SettingsService.setKeyboardLayoutName(theme.getLayoutName(), suffix);
    }

    /**
     * Only the package name is written for this slot.
     */
    public static void saveInstalledTheme(InstalledTheme theme, String suffix) {
        SettingsService.setApkThemePackage(theme.getPackageName(), suffix);
    }

    public static void savePackTheme(PackKeyboardTheme theme) {
        savePackThemeFor(theme, "");
    }

    /**
     * Package and file path are the two values loadPackTheme needs; both must be written under the
     * same suffix.
     */
    public static void savePackThemeFor(PackKeyboardTheme theme, String suffix) {
        SettingsService.setPackThemePackage(theme.getThemePackageName(), suffix);
        SettingsService.setPackThemeFilePath(theme.getThemeFilePath(), suffix);
    }

    public static void saveCustomTheme(CustomKeyboardTheme theme) {
        saveCustomThemeFor(theme, "");
    }

    /**
     * Writes the full model JSON under the key loadSelectedCustomTheme reads, then passes false
     * and the same suffix to Font.writeFontSettingWithCustomTheme.
     */
    public static void saveCustomThemeFor(CustomKeyboardTheme theme, String suffix) {
        JSONObject themeJson = theme.getCustomTheme().toJson();
        FileUtils.writeObject(AppContextHolder.getContext(),
                "sSelectedCustomThemeNewFile" + suffix,
                themeJson.toString());
        Font.writeFontSettingWithCustomTheme(AppContextHolder.getContext(), false, suffix);
    }

    /**
     * Returns true when the list is stored or there is nothing to store, and false only after an
     * exception. The file is deleted in both the empty and the failed case, so restoreCustomThemes
     * later finds no themes.
     */
    public static boolean saveCustomThemeList(List<CustomKeyboardTheme> themes) {
        if (themes == null || themes.isEmpty()) {// 没有主题了，要删除文件
            FileUtils.deleteFile(AppContextHolder.getContext(),
                    "custom_theme_json_new");
            return true;
        }

        try {
            JSONArray customThemesArray = new JSONArray();
            for (CustomKeyboardTheme theme : themes) {
                customThemesArray.put(theme.getCustomTheme().toJson());
            }
            FileUtils.writeObject(AppContextHolder.getContext(),
                    "custom_theme_json_new", customThemesArray.toString());
            return true;
        } catch (Exception e) {
            FileUtils.deleteFile(AppContextHolder.getContext(),
                    "custom_theme_json_new");// 出错就删除
        }
        return false;
    }

    /**
     * Same contract as saveCustomThemeList, using each theme's pack info and a separate file.
     */
    public static boolean savePackThemeList(List<PackKeyboardTheme> themes) {
        if (themes == null || themes.isEmpty()) {// 没有主题了，要删除文件
            FileUtils.deleteFile(AppContextHolder.getContext(),
                    "pack_theme_list_json");
            return true;
        }

        try {
            JSONArray customThemesArray = new JSONArray();
            for (PackKeyboardTheme theme : themes) {
                customThemesArray.put(theme.getPackInfo().toJson());
            }
            FileUtils.writeObject(AppContextHolder.getContext(),
                    "pack_theme_list_json", customThemesArray.toString());
            return true;
        } catch (Exception e) {
            FileUtils.deleteFile(AppContextHolder.getContext(),
                    "pack_theme_list_json");// 出错就删除
        }
        return false;
    }

    public static void clearSelectedTheme() {
        clearSelectedThemeFor("");
    }

    /**
     * An empty layout name clears the built-in selection for this slot.
     */
    public static void clearSelectedThemeFor(String suffix) {
        SettingsService.setKeyboardLayoutName("", suffix);
    }

    public static void clearCustomTheme() {
        clearCustomThemeFor("");
    }

    /**
     * With the file gone, loadSelectedCustomTheme returns null for this suffix. The font setting
     * is rewritten only where Font reports support.
     */
    public static void clearCustomThemeFor(String suffix) {
        FileUtils.deleteFile(AppContextHolder.getContext(),
                "sSelectedCustomThemeNewFile" + suffix);
        if (Font.isSupport()) {
            Font.writeFontSettingWithCustomTheme(AppContextHolder.getContext(), false, suffix);
        }
    }

    /**
     * Only the installed-package selection is cleared; other theme kinds keep their settings.
     */
    public static void resetThemeSettings() {
        SettingsService.clearApkThemePackage();
    }

    public static void clearPackThemeSelection() {
        clearPackThemeSelectionFor("");
    }

    /**
     * Nulling both values makes loadPackTheme return null for this suffix.
     */
    public static void clearPackThemeSelectionFor(String suffix) {
        SettingsService.setPackThemePackage(null, suffix);
        SettingsService.setPackThemeFilePath(null, suffix);
    }
}
