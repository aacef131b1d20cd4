/*
 * Builds file paths for downloaded and locally stored dictionaries and chooses which storage to
 * use. Local, temp and download directories go to internal storage when the data partition has
 * more than 10 MiB (10485760 bytes) usable, and to external storage otherwise.
 * getMainDictionaryPath tries recorded DictLocalInfo first, then older local and server file
 * layouts, and returns an empty string when nothing matches. Download file names join engine type,
 * dictionary type, locale and version.
 */
package com.android.inputmethod.core.dictionary;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.belvitor.model.app.DictDownloadData;
import com.belvitor.model.app.DictDownloadInfo;
import com.belvitor.model.app.DictLocalInfo;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.FileUtils;

import java.io.File;
import java.util.Locale;

public class DictionaryFileHelper {

    public static String VERSION_KEY = "version";

    public static File getDictFile(Context context, String dictName) {
        return new File(getLocalDictDir(context), getMainDictFileName(dictName));
    }

    static File getLocalDictDir(Context context) {
        if (Environment.getDataDirectory().getUsableSpace() > 10 * 1024 * 1024)
            return FileUtils.getInternalFilesDir(context, "dictLocal");
        else
            return FileUtils.getExternalFilesDir(context, "dictLocal");
    }

    /**
     * Returns both local dirs with the preferred one first, so lookups try the side chosen by free
     * space before the other.
     */
    static File[] getLocalDictDirs(Context context) {
        if (Environment.getDataDirectory().getUsableSpace() > 10 * 1024 * 1024)
            return new File[]{FileUtils.getInternalFilesDir(context, "dictLocal"),
                    FileUtils.getExternalFilesDir(context, "dictLocal")};
        else {
            return new File[]{FileUtils.getExternalFilesDir(context, "dictLocal"),
                    FileUtils.getInternalFilesDir(context, "dictLocal")};
        }
    }

    static File getLocalTempDir(Context context) {
        if (Environment.getDataDirectory().getUsableSpace() > 10 * 1024 * 1024)
            return FileUtils.getInternalFilesDir(context, "dictLocal_temp");
        else
            return FileUtils.getExternalFilesDir(context, "dictLocal_temp");
    }

    /**
     * Tries, in order: recorded info for version 0, the old main_<locale> layout in the local
     * dirs, then an old ".mp3" file in the server dir. The result is "" when all three fail.
     */
    static String getMainDictionaryPath(Context context, Locale locale, int dictType) {
        // look up the recorded local dict info
        DictLocalInfo data = DictLocalInfoLookup.findInfo(context, dictType, 0, locale);
        if (data != null) {
            File file = DictLocalInfoLookup.findFile(context, data);
            if (file != null)
                return file.getAbsolutePath();
        }

        // try old local version
        String path = getOldLocalDictPath(context, locale, dictType);
        if (!TextUtils.isEmpty(path))
            return path;

        // try old server version
        return getOldServerDictPath(context, locale);
    }

    /**
     * Consults only the recorded info; there is no fallback to older layouts.
     */
    static String getDictionaryPath(Context context, Locale locale,
                                    int dictType, int dictVersion) {
        // look up the recorded local dict info
        DictLocalInfo data = DictLocalInfoLookup.findInfo(context, dictType, dictVersion, locale);
        if (data != null) {
            File file = DictLocalInfoLookup.findFile(context, data);
            if (file != null)
                return file.getAbsolutePath();
        }

        return "";
    }

    /**
     * Uses the same file name as getDownloadDictPath, but in the external files dictServer dir
     * rather than the cache dictServer dir.
     */
    public static String getServerDictPath(Context context, DictDownloadData data) {
        return getServerDictDir(context).getAbsolutePath() + "/" + getDictFileName(data.dictInfo);
    }

    static File getServerDictDir(Context context) {
        return FileUtils.getExternalFilesDir(context, "dictServer");
    }

    public static File getModelUnzipDir(Context context) {
        return FileUtils.getExternalFilesDir(context, "dictModelUnzip");
    }

    public static String getDownloadDictPath(Context context, DictDownloadData dictInfo) {
        return getServerDictBaseDir(context).getAbsolutePath() + "/" + getDictFileName(dictInfo.dictInfo);
    }

    /**
     * The archive sits beside the download path with ".7z" appended.
     */
    public static String getDownloadArchivePath(Context context, DictDownloadData dictInfo) {
        return getDownloadDictPath(context, dictInfo) + ".7z";
    }

    private static File getServerDictBaseDir(Context context) {
        if (Environment.getDataDirectory().getUsableSpace() > 10 * 1024 * 1024)
            return FileUtils.getInternalCacheDir(context, "dictServer");
        else
            return FileUtils.getExternalCacheDir(context, "dictServer");
    }


    /**
     * Prefixes the given name, so "en_us" becomes "main_en_us".
     */
    static String getMainDictFileName(String locale) {
        return "main_" + locale;
    }

    /**
     * Joins fields with underscores: engine 1, type 0, locale en_US and version 3 give
     * "1_0_en_US_3".
     */
    public static String getDictFileName(DictDownloadInfo info) {
        StringBuilder builder = new StringBuilder()
                .append(info.engineType).append("_")
                .append(info.dictType).append("_")
                .append(info.locale).append("_")
                .append(info.version);
        return builder.toString();
    }

    /**
     * Same layout as the download name, but uses usingLocale for the locale part.
     */
    public static String getDictFileName(DictLocalInfo info) {
        StringBuilder builder = new StringBuilder()
                .append(info.engineType).append("_")
                .append(info.dictType).append("_")
                .append(info.usingLocale).append("_")
                .append(info.version);
        return builder.toString();
    }

    /**
     * Tries the language_country name, then the language-only name, and returns null if neither is
     * a valid file. For pt_BR with ".mp3" it checks "main_pt_br.mp3", then "main_pt.mp3".
     */
    private static File findDictFile(File dir, Locale locale, String fileType) {
        if (!FileUtils.isValidDirectory(dir))
            return null;

        String country = locale.getCountry();
        if (!country.isEmpty()) {
            File file = new File(dir, getMainDictFileName(
                    (locale.getLanguage() + "_" + country).toLowerCase(Locale.ROOT) + fileType));
            if (FileUtils.isValidFile(file))
                return file;
        }

        File file = new File(dir, getMainDictFileName(locale.getLanguage()) + fileType);
        if (FileUtils.isValidFile(file))
            return file;

        return null;
    }


    private static String getOldLocalDictPath(Context context, Locale locale, int dictType) {
        // Old local files are looked for only when dictType is 0; other types return "" at once.
        // Finding such a file is logged as an exception.
        if (dictType == 0) {
            for (File dir : getLocalDictDirs(context)) {
                File file = findDictFile(dir, locale, "");
                if (file != null && file.exists()) {
                    ErrorLogger.logException("DictionaryFileHelper", new Exception("getMainDictionaryPathLocalOld exist"));
                    return file.getAbsolutePath();
                }
            }
        }
        return "";
    }

    /**
     * Looks only for ".mp3" files in the external dictServer dir.
     */
    static String getOldServerDictPath(Context context, Locale locale) {
        File serverDictDir = getServerDictDir(context);
        File dictFile = findDictFile(serverDictDir, locale, ".mp3");
        if (FileUtils.isValidFile(dictFile)) {
            ErrorLogger.logException("DictionaryFileHelper", new Exception("getMainDictionaryPathServerOld exist"));
            return dictFile.getAbsolutePath();
        }

        return "";
    }

    public static String getPhoneDictPath(Context context) {
        return new File(getIntelligentDir(context), "tel").getAbsolutePath();
    }

    public static String getMailDictPath(Context context) {
        return new File(getIntelligentDir(context), "mail").getAbsolutePath();
    }


    /**
     * Sits under the app's external files root, so the phone and mail files are "intelligent/tel"
     * and "intelligent/mail".
     */
    private static File getIntelligentDir(Context context) {
        return new File(context.getExternalFilesDir(null), "intelligent");
    }
}
