package com.belvitor.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;
import com.belvitor.font.ui.settings.FontSettingsFragment;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.custom.CustomKeyboardTheme;
import com.belvitor.ui.TrackedFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The font module: keyboard fonts are .ttf/.otf files in the font folder (by default
 * files/fonts). The chosen font is kept in the module's settings keys; its typeface is cached until
 * initFontType reloads it.
 */
public class Font extends com.belvitor.modularization.Font {

    private String fontFolder;
    private Typeface typeface;

    /**
     * Returns a new instance on every call.
     */
    public static Font getRealInstance() {
        return new Font();
    }

    @Override
    public void init() {
    }

    @Override
    public void initFontCenter(String themePath, Context context) {
        setFontFolder(themePath);
        initFontType(context);
    }

    @Override
    public void setFontFolder(String path) {
        fontFolder = path;
    }

    @Override
    public String getFontFolder() {
        if (TextUtils.isEmpty(fontFolder)) {
            return new File(AppContextHolder.getContext().getFilesDir(), "fonts").getAbsolutePath();
        }
        return fontFolder;
    }

    @Override
    public Typeface getFontType(Context context) {
        if (typeface == null) {
            initFontType(context);
        }
        return typeface;
    }

    /**
     * The font that came with the current custom theme, else the chosen font.
     */
    @Override
    public Typeface getThemeFontType(Context context) {
        KeyboardTheme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme instanceof CustomKeyboardTheme) {
            FontInfo font = ((CustomKeyboardTheme) theme).getFont();
            Typeface themeTypeface = font == null ? null : loadTypeface(font.path);
            if (themeTypeface != null) {
                return themeTypeface;
            }
        }
        return getFontType(context);
    }

    @Override
    public void initFontType(Context context) {
        Typeface chosen = loadTypeface(readFontSettingPath(context, null));
        typeface = chosen != null ? chosen : Typeface.DEFAULT;
    }

    /**
     * File names of the fonts in the font folder, sorted.
     */
    @Override
    public String[] getFontList() {
        File[] files = new File(getFontFolder()).listFiles();
        List<String> names = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (isFontFile(file)) {
                    names.add(file.getName());
                }
            }
        }
        String[] result = names.toArray(new String[0]);
        Arrays.sort(result);
        return result;
    }

    @Override
    public TrackedFragment getBaseFragment() {
        return new FontSettingsFragment();
    }

    /**
     * Fonts are files, not packages, so a scanned package adds no font.
     */
    @Override
    public void onScanOne(String apkPath) {
    }

    @Override
    public void onAPKChanged(String from, String to) {
    }

    /**
     * Lists the font files of themePath (the font folder when empty) as FontInfo, ids in list
     * order, reporting progress in percent.
     */
    @Override
    public AsyncTask<Void, Void, List<FontInfo>> getScanTask(final Activity activity, final FontScanListener listener,
                                                             final String themeName, final String themePath) {
        return new AsyncTask<Void, Void, List<FontInfo>>() {
            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    listener.onScanStarted();
                }
            }

            @Override
            protected List<FontInfo> doInBackground(Void... params) {
                String folder = TextUtils.isEmpty(themePath) ? getFontFolder() : themePath;
                File[] files = new File(folder).listFiles();
                List<FontInfo> fonts = new ArrayList<>();
                if (files == null) {
                    return fonts;
                }
                Arrays.sort(files);
                for (int i = 0; i < files.length; i++) {
                    if (isFontFile(files[i])) {
                        FontInfo info = new FontInfo();
                        info.id = fonts.size();
                        info.packageName = activity.getPackageName();
                        info.name = files[i].getName();
                        info.path = files[i].getAbsolutePath();
                        fonts.add(info);
                    }
                    if (listener != null) {
                        final int progress = (i + 1) * 100 / files.length;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onScanProgress(progress);
                            }
                        });
                    }
                }
                return fonts;
            }

            @Override
            protected void onPostExecute(List<FontInfo> fonts) {
                if (listener != null) {
                    listener.onScanFinished(fonts);
                }
            }
        };
    }

    private static boolean isFontFile(File file) {
        String name = file.getName().toLowerCase();
        return file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"));
    }

    /**
     * Null for an empty path or a file that is missing or not a font.
     */
    public static Typeface loadTypeface(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return Typeface.createFromFile(path);
        } catch (Exception e) {
            return null;
        }
    }
}
