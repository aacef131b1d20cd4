package com.belvitor.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * File helpers. Everything the app keeps lives under its own files and cache directories:
 * the directory getters create the directory they return, and the file getters create the
 * file's parent directory. All checks treat a null file as missing.
 */
public class FileUtils {

    // ---- checks ----

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(File file) {
        return exists(file);
    }

    public static boolean isFileExists(File file) {
        return exists(file);
    }

    /**
     * An existing regular file with content.
     */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    public static boolean isFileValid(File file) {
        return isValidFile(file);
    }

    public static boolean isValidDirectory(File dir) {
        return dir != null && dir.isDirectory();
    }

    public static boolean isDirectory(File file) {
        return isValidDirectory(file);
    }

    public static boolean isReadOnly(File file) {
        return file != null && file.exists() && !file.canWrite();
    }

    /**
     * An existing regular file the app may read.
     */
    public static boolean isLoadableFile(File file) {
        return file != null && file.isFile() && file.canRead();
    }

    public static boolean canAccessFile(File file) {
        return file != null && file.exists() && file.canRead();
    }

    // ---- create and delete ----

    /**
     * Creates the directory and its parents when missing; true when it exists afterwards.
     */
    public static boolean createDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDirectory(File dir) {
        return createDirectory(dir);
    }

    public static boolean ensureDir(String path) {
        return createDirectory(new File(path));
    }

    /**
     * Makes the file's parent directory, ready for writing.
     */
    public static void prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            createDirectory(parent);
        }
    }

    /**
     * Deletes a file, or a directory with all its content. True when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteFile(String path) {
        return deleteRecursively(new File(path));
    }

    public static boolean deleteDir(File dir) {
        return deleteRecursively(dir);
    }

    public static boolean deleteDirectory(File dir) {
        return deleteRecursively(dir);
    }

    /**
     * Deletes a file written by writeObject.
     */
    public static boolean deleteFile(Context context, String name) {
        return context.deleteFile(name);
    }

    // ---- copy and read ----

    /**
     * Copies src to dst, making dst's parent directory. An existing dst is kept (and false
     * returned) unless overwrite is true.
     */
    public static boolean copyFile(File src, File dst, boolean overwrite) {
        if (!isLoadableFile(src)) {
            return false;
        }
        if (dst.exists() && !overwrite) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return copyStream(in, dst);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean copyFile(File src, File dst) {
        return copyFile(src, dst, true);
    }

    public static boolean copyFile(File src, String dstPath) {
        return copyFile(src, new File(dstPath), true);
    }

    public static boolean copyToPath(File src, String dstPath) {
        return copyFile(src, new File(dstPath), true);
    }

    /**
     * Copies an asset of the given context's package (e.g. a sticker package's context) to
     * dstPath.
     */
    public static boolean copyAsset(Context context, String assetPath, String dstPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return copyStream(in, new File(dstPath));
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    private static boolean copyStream(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null) {
            createDirectory(parent);
        }
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } finally {
            out.close();
        }
    }

    /**
     * Reads the stream to the end as UTF-8 and closes it; null when it cannot be read.
     */
    public static String readString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }

    // ---- objects stored in the app's private files ----

    /**
     * Reads an object written by writeObject to the private file of that name; null when the
     * file is missing, unreadable or holds another type.
     */
    public static <T> T readObject(Context context, String name, Class<T> type) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(context.openFileInput(name));
            Object value = in.readObject();
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean writeObject(Context context, String name, String value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
            out.writeObject(value);
            return true;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    // ---- directories ----

    private static File makeDir(File dir) {
        createDirectory(dir);
        return dir;
    }

    private static File fileIn(File dir, String name) {
        createDirectory(dir);
        return new File(dir, name);
    }

    public static File getInternalFilesDir(Context context, String name) {
        return makeDir(new File(context.getFilesDir(), name));
    }

    /**
     * Falls back to the internal files directory when external storage is unavailable.
     */
    public static File getExternalFilesDir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            return getInternalFilesDir(context, name);
        }
        return makeDir(dir);
    }

    public static File getInternalCacheDir(Context context, String name) {
        return makeDir(new File(context.getCacheDir(), name));
    }

    /**
     * Falls back to the internal cache directory when external storage is unavailable.
     */
    public static File getExternalCacheDir(Context context, String name) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            return getInternalCacheDir(context, name);
        }
        return makeDir(new File(root, name));
    }

    public static File getFilesSubDir(Context context, String name) {
        return getInternalFilesDir(context, name);
    }

    public static File getCacheSubDir(Context context, String name) {
        return getInternalCacheDir(context, name);
    }

    public static File getDiskCacheDir(Context context, String name) {
        return getInternalCacheDir(context, name);
    }

    /**
     * Context.getDir: the private "app_" + name directory.
     */
    public static File getDir(Context context, String name) {
        return context.getDir(name, Context.MODE_PRIVATE);
    }

    public static File getRootDir(Context context) {
        return context.getFilesDir();
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Images handed to other apps; under the cache root that the FileProvider exposes.
     */
    public static File getShareImageDir(Context context) {
        return getInternalCacheDir(context, "share");
    }

    public static String getShareDirectory(Context context) {
        return getShareImageDir(context).getAbsolutePath();
    }

    /**
     * Where custom theme wallpapers live: the directory ServiceManager moves the legacy
     * wallpapers into.
     */
    public static File getWallpaperDir(Context context) {
        return getDir(context, "image-files");
    }

    public static String getPushDir(Context context) {
        return getInternalFilesDir(context, "push").getAbsolutePath();
    }

    public static File getUpdateDirectory(Context context) {
        return getInternalFilesDir(context, "update");
    }

    public static File getUpdateApkFile(Context context, String versionCode) {
        return fileIn(getUpdateDirectory(context), versionCode + ".apk");
    }

    /**
     * A theme pack used as downloaded, without extraction.
     */
    public static File getThemePackFile(Context context, String packageName) {
        return fileIn(new File(context.getFilesDir(), "theme_pack_files"), packageName);
    }

    /**
     * The downloaded theme archive, removed after extraction.
     */
    public static File getThemePackCacheFile(Context context, String packageName) {
        return fileIn(new File(context.getCacheDir(), "theme_packs"), packageName + ".7z");
    }

    /**
     * The directory a theme archive is extracted into.
     */
    public static File getThemePackFolder(Context context, String packageName) {
        return makeDir(new File(new File(context.getFilesDir(), "theme_packs"), packageName));
    }

    /**
     * The downloaded emoji font archive, removed after extraction.
     */
    public static File getEmojiCacheFile(Context context, String name) {
        return fileIn(new File(context.getCacheDir(), "emoji"), name + ".7z");
    }

    /**
     * The directory an emoji font archive is extracted into.
     */
    public static File getEmojiFolder(Context context, String name) {
        return makeDir(new File(new File(context.getFilesDir(), "emoji"), name));
    }
}
