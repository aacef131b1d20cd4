package com.belvitor.keyboardtheme.pack;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;

import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.installedapk.ThemeAttributeMap;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;

import java.io.File;
import java.util.Map;

/**
 * A theme from a downloaded theme pack: a folder of images named like the resources of an
 * installed theme APK (ThemeAttributeMap names, e.g. "keyboard_background.png"). Colors, color
 * lists, key icons and any image the folder lacks come from the Gorgeous inner theme. The theme
 * lists show these as the extra themes (type 5).
 */
public class PackKeyboardTheme extends KeyboardTheme {
    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".webp"};

    private final PackInfo packInfo;
    /** Images read from the folder by attribute name; null values mark names the folder lacks. */
    private final Map<String, Drawable> drawableCache = new ArrayMap<>();

    public PackKeyboardTheme(PackInfo packInfo) {
        super(AppContextHolder.getContext());
        this.packInfo = packInfo;
    }

    public PackInfo getPackInfo() {
        return packInfo;
    }

    public String getThemePackageName() {
        return packInfo.packageName;
    }

    public String getThemeFilePath() {
        return packInfo.filePath;
    }

    /**
     * The last segment of the package name, e.g. "blue" for "com.ikeyboard.theme.blue".
     */
    @Override
    protected String getThemeName() {
        String name = packInfo.packageName;
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Override
    protected String getThemeId() {
        return packInfo.packageName;
    }

    @Override
    protected String getSourcePackage() {
        return packInfo.packageName;
    }

    @Override
    protected int getThemeType() {
        return 5;
    }

    @Override
    protected int getLayoutType() {
        return 1;
    }

    @Override
    protected Drawable getPreviewDrawable() {
        return loadImage("keyboard_preview");
    }

    @Override
    public InnerKeyboardTheme getInnerTheme() {
        return ThemeManager.getInstance().getInnerTheme(R.style.KeyboardTheme_GORGEOUS);
    }

    @Override
    public void refresh() {
        drawableCache.clear();
        baseTheme.refresh();
    }

    @Override
    public Drawable getDrawable(String name) {
        if (ThemeAttributeMap.hasAttribute(name)) {
            if (!drawableCache.containsKey(name)) {
                drawableCache.put(name, loadImage(ThemeAttributeMap.getResourceName(name)));
            }
            Drawable drawable = drawableCache.get(name);
            if (drawable != null) {
                return drawable;
            }
        }
        return baseTheme.getDrawable(name);
    }

    @Override
    public int getColor(String name, int defaultValue) {
        return baseTheme.getColor(name, defaultValue);
    }

    @Override
    public ColorStateList getColorStateList(String name) {
        return baseTheme.getColorStateList(name);
    }

    @Override
    public Drawable getKeyIcon(int id) {
        return baseTheme.getKeyIcon(id);
    }

    /**
     * Returns null when the folder has no readable image of that name.
     */
    private Drawable loadImage(String baseName) {
        File dir = new File(packInfo.filePath);
        for (String extension : IMAGE_EXTENSIONS) {
            File file = new File(dir, baseName + extension);
            if (file.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    return new BitmapDrawable(baseContext.getResources(), bitmap);
                }
            }
        }
        return null;
    }
}
