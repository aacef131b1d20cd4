package com.belvitor.util;

import android.content.Context;

import java.io.File;

/**
 * Where older versions kept custom theme wallpapers: a "&lt;package&gt;_wallpapers_" directory in the
 * app's external files area. ServiceManager moves its content into FileUtils.getWallpaperDir.
 * init must run before getWallpaperDir.
 */
public class LegacyStorage {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * null when external storage is unavailable.
     */
    public static File getWallpaperDir() {
        File root = appContext.getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        return new File(root, appContext.getPackageName() + "_wallpapers_");
    }

    /**
     * Copies the content of from into to, sub-directories included. True when every file was
     * copied.
     */
    public static boolean copyDirectory(File from, File to) {
        File[] children = from.listFiles();
        if (children == null || !FileUtils.createDirectory(to)) {
            return false;
        }
        boolean ok = true;
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                ok &= copyDirectory(child, target);
            } else {
                ok &= FileUtils.copyFile(child, target, true);
            }
        }
        return ok;
    }
}
