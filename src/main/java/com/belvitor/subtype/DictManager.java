package com.belvitor.subtype;

import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.DictionaryFileHelper;
import com.android.inputmethod.core.engine.EngineManager;
import com.belvitor.application.AppContextHolder;
import com.belvitor.download.DownloadInfo;
import com.belvitor.download.DownloadListener;
import com.belvitor.download.DownloadManager;
import com.belvitor.download.DownloadRequest;
import com.belvitor.model.app.DictDownloadData;
import com.belvitor.model.app.DictDownloadInfo;
import com.belvitor.model.app.DictLocalInfo;
import com.belvitor.model.app.ResultData;
import com.belvitor.request.RequestManager;
import com.belvitor.util.FileUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.PrefUtils;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import im.amomo.andun7z.AndUn7z;
import retrofit2.Response;

/**
 * Fetches the dictionary files of the input languages from the server (AppApi dicts/download) and
 * keeps a record (DictLocalInfo) of every installed one.
 *
 * A language needs up to four files, each named by (engineType, dictType): (0, 0) the main
 * dictionary, (9, 0) the prediction model and, for the Hinglish-style locales while the Hindi
 * engine is chosen, (12, 0) the transliteration model and (12, 12) its mapping.
 *
 * A download goes to DictionaryFileHelper's download path (the ".7z" archive path when the URL
 * names a .7z file), is checked against the MD5 in check_value, unpacked if needed and moved to
 * DictionaryFileHelper.getServerDictPath. The record, keyed by engine type, dictionary type and
 * the locale the keyboard uses, is then saved in the "pref_dict_local_infos" preference as a
 * LoganSquare JSON list, and the file of the version it replaces is deleted.
 */
public class DictManager {
    /**
     * query: the server has no newer dictionary for the request.
     */
    public static final int ERROR_NO_DATA = -2;
    /**
     * A downloaded file failed the checksum or could not be unpacked or moved into place.
     */
    public static final int ERROR_INSTALL = -3;

    private static final String PREF_LOCAL_INFOS = "pref_dict_local_infos";
    private static final String PREF_LAST_UPDATE = "pref_dict_last_update_check";
    private static final String PREF_ENABLED = "pref_dict_auto_download";
    private static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;

    private static DictManager instance;

    private final List<DictLocalInfo> localInfos = new ArrayList<>();
    /**
     * The keyboard locale each answer of query was asked for; it becomes the record's usingLocale.
     */
    private final Map<DictDownloadData, String> requestedLocales = new WeakHashMap<>();
    /**
     * One install per request, whatever number of DownloadListenerBase listen to it.
     */
    private final Map<DownloadRequest, Boolean> installResults = new WeakHashMap<>();

    public interface DictCallback {
        /**
         * The server offers a dictionary to download.
         */
        void onDataLoaded(DictDownloadData dictData);

        /**
         * errno is an HTTP status, DownloadManager.ERROR_NETWORK or ERROR_NO_DATA.
         */
        void onFailed(int errno);
    }

    private DictManager() {
    }

    public static synchronized DictManager getInstance() {
        if (instance == null) {
            instance = new DictManager();
            instance.reload();
        }
        return instance;
    }

    /**
     * Reads the records of the installed dictionaries again.
     */
    public synchronized void reload() {
        localInfos.clear();
        String json = PrefUtils.getString(AppContextHolder.getContext(), PREF_LOCAL_INFOS, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            List<DictLocalInfo> infos = LoganSquare.parseList(json, DictLocalInfo.class);
            if (infos != null) {
                localInfos.addAll(infos);
            }
        } catch (IOException e) {
            Logger.log("DictManager: unreadable dictionary records " + e);
        }
    }

    /**
     * Looks for newer dictionaries at most once a day.
     */
    public void checkUpdate() {
        requestUpdate(false);
    }

    /**
     * Asks the server about every dictionary of the active languages, without notifications.
     * Unless force is set this happens only when the last check is a day old. Nothing is asked
     * while automatic downloads are off (setEnabled).
     */
    public void requestUpdate(boolean force) {
        Context context = AppContextHolder.getContext();
        if (!PrefUtils.getBoolean(context, PREF_ENABLED, true)) {
            return;
        }
        long now = System.currentTimeMillis();
        long last = PrefUtils.getLong(context, PREF_LAST_UPDATE, 0L);
        if (!force && now - last < UPDATE_INTERVAL && now >= last) {
            return;
        }
        PrefUtils.putLong(context, PREF_LAST_UPDATE, now);
        downloadDict(false);
    }

    /**
     * Fetches whatever the server offers for each active language: missing dictionaries and newer
     * versions. With showNotification the downloads report through NotificationDownloadListener.
     */
    public void downloadDict(boolean showNotification) {
        List<DictionaryInfo> subtypes = new ArrayList<>(SubtypeManager.getInstance().getActiveSubtypes());
        for (DictionaryInfo subtype : subtypes) {
            if (subtype != null) {
                requestDictionaries(subtype, showNotification);
            }
        }
    }

    /**
     * The keyboard changed to this language: fetches its dictionaries if automatic downloads are
     * on.
     */
    public void setDictionary(DictionaryInfo subtype) {
        if (subtype == null || !PrefUtils.getBoolean(AppContextHolder.getContext(), PREF_ENABLED, true)) {
            return;
        }
        requestDictionaries(subtype, false);
    }

    /**
     * Turns automatic downloads on or off. Turning them on fetches the active languages'
     * dictionaries at once, with notifications.
     */
    public void setEnabled(boolean enabled) {
        PrefUtils.putBoolean(AppContextHolder.getContext(), PREF_ENABLED, enabled);
        if (enabled) {
            downloadDict(true);
        }
    }

    private void requestDictionaries(DictionaryInfo subtype, boolean showNotification) {
        String locale = subtype.getLocale();
        fetch(0, 0, subtype, showNotification);
        fetch(9, 0, subtype, showNotification);
        if (EngineManager.isHindiLocale(toLocale(locale))) {
            fetch(12, 0, subtype, showNotification);
            fetch(12, 12, subtype, showNotification);
        }
    }

    private void fetch(final int engineType, final int dictType, final DictionaryInfo subtype,
                       final boolean showNotification) {
        final String locale = subtype.getLocale();
        query(engineType, dictType, locale, new DictCallback() {
            @Override
            public void onDataLoaded(DictDownloadData dictData) {
                if (showNotification) {
                    download(dictData, new NotificationDownloadListener(dictData, subtype.getName(),
                            locale, engineType, dictType));
                } else {
                    download(dictData);
                }
            }

            @Override
            public void onFailed(int errno) {
                Logger.log("DictManager: no dictionary " + engineType + "/" + dictType + " for " + locale
                        + " (" + errno + ")");
            }
        });
    }

    /**
     * Asks the server whether a dictionary of this engine type and dictionary type should be
     * downloaded for locale, telling it the version installed (0 for none). Calls back on the main
     * thread: onDataLoaded only when the server answers need_down 1 with a download URL.
     */
    public void query(int engineType, int dictType, final String locale, final DictCallback callback) {
        DictLocalInfo installed = findLocalInfo(engineType, dictType, locale);
        int usingVersion = installed != null ? installed.version : 0;
        int isABTestDict = installed != null ? installed.isABTestDict : 0;
        RequestManager.getInstance().getApiService()
                .getDictDownload(locale, locale, usingVersion, engineType,
                        EngineManager.getEngineVersion(engineType), dictType, 0, isABTestDict, 0)
                .enqueue(new RequestManager.ResponseCallback<ResultData<DictDownloadData>>() {
                    @Override
                    public void onSuccess(Response<ResultData<DictDownloadData>> response,
                                          ResultData<DictDownloadData> result) {
                        DictDownloadData data = result != null ? result.data : null;
                        if (data == null || data.needDown != 1 || data.dictInfo == null
                                || TextUtils.isEmpty(data.dictInfo.downloadUrl)) {
                            callback.onFailed(ERROR_NO_DATA);
                            return;
                        }
                        synchronized (DictManager.this) {
                            requestedLocales.put(data, locale);
                        }
                        callback.onDataLoaded(data);
                    }

                    @Override
                    public void onUnauthorized(Response<ResultData<DictDownloadData>> response) {
                        callback.onFailed(response.code());
                    }

                    @Override
                    public void onClientError(Response<ResultData<DictDownloadData>> response,
                                              RequestManager.Error error, String errorMessage) {
                        callback.onFailed(response.code());
                    }

                    @Override
                    public void onServerError(Response<ResultData<DictDownloadData>> response, String errorMessage) {
                        callback.onFailed(response.code());
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        callback.onFailed(DownloadManager.ERROR_NETWORK);
                    }

                    @Override
                    public void onUnexpectedError(Throwable t) {
                        callback.onFailed(DownloadManager.ERROR_NETWORK);
                    }
                });
    }

    /**
     * Downloads and installs the dictionary. The listeners hear of the download after the one
     * that installs it; a dictionary whose URL is already downloading gets the listeners added to
     * that download.
     */
    public void download(DictDownloadData data, DownloadListener... listeners) {
        if (data == null || data.dictInfo == null || TextUtils.isEmpty(data.dictInfo.downloadUrl)) {
            return;
        }
        Context context = AppContextHolder.getContext();
        String url = data.dictInfo.downloadUrl;
        String destPath = isArchive(url)
                ? DictionaryFileHelper.getDownloadArchivePath(context, data)
                : DictionaryFileHelper.getDownloadDictPath(context, data);
        DownloadRequest request = DownloadManager.getInstance().createRequest(url, destPath);
        request.addListener(new DownloadListenerBase(data));
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                request.addListener(listener);
            }
        }
        DownloadManager.getInstance().enqueue(request);
    }

    /**
     * Checks, unpacks and moves the downloaded file into place and records it; done once per
     * request, later calls return the first result.
     */
    synchronized boolean install(DownloadRequest request, DictDownloadData data, DownloadInfo downloadInfo) {
        Boolean result = installResults.get(request);
        if (result == null) {
            result = installFile(data, new File(downloadInfo.getPath()));
            installResults.put(request, result);
        }
        return result;
    }

    private boolean installFile(DictDownloadData data, File downloaded) {
        Context context = AppContextHolder.getContext();
        DictDownloadInfo dictInfo = data.dictInfo;
        if (!downloaded.isFile()) {
            return false;
        }
        if (!TextUtils.isEmpty(dictInfo.checkValue) && !dictInfo.checkValue.equalsIgnoreCase(md5(downloaded))) {
            Logger.log("DictManager: checksum mismatch for " + dictInfo);
            downloaded.delete();
            return false;
        }

        File target = new File(DictionaryFileHelper.getServerDictPath(context, data));
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (isArchive(downloaded.getName())) {
            File unpackDir = new File(downloaded.getPath() + "_unpack");
            int code = AndUn7z.a(downloaded.getPath(), unpackDir.getPath());
            downloaded.delete();
            File[] files = unpackDir.listFiles();
            boolean moved = code == 0 && files != null && files.length == 1 && files[0].isFile()
                    && moveFile(files[0], target);
            deleteRecursively(unpackDir);
            if (!moved) {
                Logger.log("DictManager: could not unpack " + dictInfo + " (" + code + ")");
                return false;
            }
        } else if (!moveFile(downloaded, target)) {
            return false;
        }

        String usingLocale = requestedLocales.get(data);
        if (usingLocale == null) {
            usingLocale = data.toDownLocale != null ? data.toDownLocale : dictInfo.locale;
        }
        DictLocalInfo info = new DictLocalInfo(dictInfo.engineType, data.toDownLocale, usingLocale,
                dictInfo.version, dictInfo.dictType, dictInfo.isABTestDict, target.getName(), target.length());
        DictLocalInfo previous = putLocalInfo(info);
        if (previous != null && previous.dictFileName != null && !previous.dictFileName.equals(info.dictFileName)) {
            new File(dir, previous.dictFileName).delete();
        }
        Logger.log("DictManager: installed " + info);
        return true;
    }

    /**
     * The record of an installed dictionary whose file is still there, or null.
     */
    private synchronized DictLocalInfo findLocalInfo(int engineType, int dictType, String locale) {
        // The directory of DictionaryFileHelper.getServerDictPath.
        File dir = FileUtils.getExternalFilesDir(AppContextHolder.getContext(), "dictServer");
        for (DictLocalInfo info : localInfos) {
            if (info.engineType == engineType && info.dictType == dictType && TextUtils.equals(info.usingLocale, locale)
                    && info.dictFileName != null && new File(dir, info.dictFileName).isFile()) {
                return info;
            }
        }
        return null;
    }

    /**
     * Replaces the record with the same engine type, dictionary type and locale, saves the list
     * and returns the replaced record.
     */
    private synchronized DictLocalInfo putLocalInfo(DictLocalInfo info) {
        DictLocalInfo previous = null;
        Iterator<DictLocalInfo> iterator = localInfos.iterator();
        while (iterator.hasNext()) {
            DictLocalInfo old = iterator.next();
            if (old.engineType == info.engineType && old.dictType == info.dictType
                    && TextUtils.equals(old.usingLocale, info.usingLocale)) {
                previous = old;
                iterator.remove();
            }
        }
        localInfos.add(info);
        try {
            PrefUtils.putString(AppContextHolder.getContext(), PREF_LOCAL_INFOS,
                    LoganSquare.serialize(localInfos, DictLocalInfo.class));
        } catch (IOException e) {
            Logger.log("DictManager: could not save dictionary records " + e);
        }
        return previous;
    }

    private static boolean isArchive(String name) {
        int query = name.indexOf('?');
        return (query >= 0 ? name.substring(0, query) : name).toLowerCase(Locale.ROOT).endsWith(".7z");
    }

    private static Locale toLocale(String locale) {
        String[] parts = locale.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    private static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Renames, or copies and deletes when the two paths are on different storage.
     */
    private static boolean moveFile(File from, File to) {
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } catch (IOException e) {
            closeQuietly(out);
            to.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        from.delete();
        return true;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
