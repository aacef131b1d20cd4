package com.belvitor.inputmethod.keyboard.sticker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvitor.application.AppContextHolder;
import com.belvitor.model.app.Sticker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the sticker packs and lists the stickers of one pack. A pack of type 5 is a package (this
 * app or an installed sticker app) whose stickers are assets "png/NAME.png" and "gif/gif_NAME.gif"
 * with a drawable of the same name; any other type is a folder of image files.
 */
public class StickerManager {
    private static final StickerManager INSTANCE = new StickerManager();

    /**
     * Sticker apps are recognised by their package name, like the theme and sound packs
     * ("com.ikeyboard.theme.*", "com.emoji.ikeyboard.sound.*").
     */
    private static final String[] STICKER_PACKAGE_PREFIXES = {"com.ikeyboard.sticker.", "com.emoji.ikeyboard.sticker."};

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    /**
     * The sticker packs, one Sticker per package keyed by its name: the pack this app ships in its
     * own assets (when it has one), then the installed sticker apps.
     */
    public List<Sticker> getStickers() {
        List<Sticker> stickers = new ArrayList<>();
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return stickers;
        }
        try {
            List<String> builtIn = new ArrayList<>();
            addAssetNames(context, "png", ".png", builtIn);
            addAssetNames(context, "gif", ".gif", builtIn);
            if (!builtIn.isEmpty()) {
                Sticker sticker = new Sticker();
                sticker.stickerKey = context.getPackageName();
                stickers.add(sticker);
            }
        } catch (IOException e) {
            // no pack in the assets
        }
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            for (String prefix : STICKER_PACKAGE_PREFIXES) {
                if (info.packageName.startsWith(prefix)) {
                    Sticker sticker = new Sticker();
                    sticker.stickerKey = info.packageName;
                    stickers.add(sticker);
                    break;
                }
            }
        }
        return stickers;
    }

    /**
     * Returns the stickers of a pack: names for type 5, absolute file paths otherwise. Null when
     * the pack can't be read.
     */
    public List<String> loadStickers(Context context, String packageName, int type, String path) {
        if (type == 5) {
            try {
                Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                List<String> stickers = new ArrayList<>();
                addAssetNames(packageContext, "png", ".png", stickers);
                addAssetNames(packageContext, "gif", ".gif", stickers);
                return stickers;
            } catch (PackageManager.NameNotFoundException | IOException e) {
                return null;
            }
        }
        if (path == null) {
            return null;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        List<String> stickers = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                stickers.add(file.getAbsolutePath());
            }
        }
        return stickers;
    }

    private void addAssetNames(Context packageContext, String dir, String suffix, List<String> out) throws IOException {
        String[] names = packageContext.getAssets().list(dir);
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            if (name.endsWith(suffix)) {
                out.add(name.substring(0, name.length() - suffix.length()));
            }
        }
    }
}
