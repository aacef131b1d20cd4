/*
 * Background service that downloads keyboard theme packs and installs each one as the active
 * theme, reporting progress and status through local broadcasts. The start and cancel methods send
 * intents that onStartCommand turns into createTask or cancelTask. Two URL-keyed maps track each
 * pack's request and its single PackDownloadListener. On completion the listener either loads the
 * downloaded file directly or first extracts it as a 7z archive, depending on
 * NetworkUtils.useDirectThemeFile(), and then applies the theme through ThemeManager. Failure and
 * cancel paths call finish, which detaches the listener, deletes the pack files and broadcasts
 * status 3.
 */
package com.belvitor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.belvitor.application.AppContextHolder;
import com.belvitor.download.DownloadInfo;
import com.belvitor.download.DownloadListener;
import com.belvitor.download.DownloadManager;
import com.belvitor.download.DownloadRequest;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.FileUtils;
import com.belvitor.util.NetworkUtils;

import im.amomo.andun7z.AndUn7z;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackThemeDownloadService extends Service {

    /**
     * Holds the request for each URL from enqueue until finish, the completion cleanup or
     * cancelTask removes it. createTask checks this map so the same URL is not downloaded twice at
     * once.
     */
    private Map<String, DownloadRequest> downloads = new HashMap<>();
    /**
     * Holds one listener per URL, which createTask reuses if the entry is still present.
     */
    private Map<String, DownloadListener> listeners = new HashMap<>();

    /**
     * The action string and the url and package_name extras must match what onStartCommand reads,
     * or the intent is ignored.
     */
    public static void start(Context context, String url, String packageName) {
        Intent intent = new Intent(context, PackThemeDownloadService.class);
        intent.setAction("com.nordara.action.PACK_THEME_DOWNLOAD");
        intent.putExtra("url", url);
        intent.putExtra("package_name", packageName);
        context.startService(intent);
    }

    public static void cancel(Context context, String url) {
        Intent intent = new Intent(context, PackThemeDownloadService.class);
        intent.setAction("com.nordara.action.PACK_THEME_DOWNLOAD_CANCEL");
        intent.putExtra("url", url);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stores the application context in AppContextHolder here, because onCreate runs before
        // the first onStartCommand and so before any download is created.
        if (null != getBaseContext()) {
            AppContextHolder.setContext(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (null != intent) {
            String action = intent.getAction();
            if (null != action) {
                switch (action) {
                    case "com.nordara.action.PACK_THEME_DOWNLOAD":
                        String url = intent.getStringExtra("url");
                        String packageName = intent.getStringExtra("package_name");
                        // An intent missing either extra is dropped without any status broadcast.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(packageName)) {
                            createTask(url, packageName);
                        }
                        break;
                    case "com.nordara.action.PACK_THEME_DOWNLOAD_CANCEL":
                        String cancelUrl = intent.getStringExtra("url");
                        if (!TextUtils.isEmpty(cancelUrl)) {
                            cancelTask(cancelUrl);
                        }
                        break;
                }
            }
        }

        // The restart behaviour after the process is killed is Service's default (START_STICKY on
        // current targets).
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A URL with no tracked request is ignored. The map entries are removed here, so listener
     * callbacks that come later find nothing for this URL.
     */
    private void cancelTask(String url) {
        DownloadRequest request = downloads.get(url);
        if (null != request) {
            DownloadManager.getInstance().cancel(request);
            downloads.remove(url);
            listeners.remove(url);
        }
    }

    /**
     * If the URL is already downloading, the running request is returned instead of enqueueing a
     * duplicate.
     */
    private DownloadRequest createTask(String url, String packageName) {
        DownloadRequest request1 = downloads.get(url);

        if (null != request1) {
            return request1;
        }
        File packFolder;
        // The destination must agree with the same check in onCompleted. In direct mode the
        // download is the theme file itself; otherwise it is a cached archive that installPack
        // extracts later.
        if (NetworkUtils.useDirectThemeFile()) {

            File file = FileUtils.getThemePackFile(getApplicationContext(), packageName);
            packFolder = file;
        } else {
            File file = FileUtils.getThemePackCacheFile(getApplicationContext(), packageName);
            packFolder = file;
        }

        DownloadRequest request = DownloadManager
                .getInstance()
                .createRequest(url, packFolder.getAbsolutePath());

        request.setPriority(1);

        // Strips any PackDownloadListener already attached, so only the listener from the map
        // below is notified for this request.
        removeListeners(request);

        // Reuses the URL's listener if one survived, which keeps a single PackDownloadListener per
        // URL.
        DownloadListener listener = listeners.get(url);
        if (null == listener) {
            listener = new PackDownloadListener(url, packageName);
            listeners.put(url, listener);
        }
        request.addListener(listener);

        DownloadManager.getInstance().enqueue(request);

        downloads.put(url, request);

        return request;
    }

    /**
     * The progress extra covers 0 to 100: the download is scaled into 0 to 90, extraction sends
     * 95, and a successful apply sends 100.
     */
    private void sendProgress(String url, String packageName, int progress) {

        Intent intent = new Intent();
        intent.setAction("com.nordara.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED");
        intent.putExtra("progress", progress);
        intent.putExtra("url", url);
        intent.putExtra("package_name", packageName);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Status 4 is sent from onPending, 1 after a successful apply and 3 from finish. show_tip is
     * true for failures and false for cancels and pending.
     */
    private void sendStatus(int status, String packageName, String url, boolean showTip) {

        Intent intent = new Intent();
        intent.setAction("com.nordara.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED");
        intent.putExtra("status", status);
        intent.putExtra("url", url);
        intent.putExtra("package_name", packageName);
        intent.putExtra("show_tip", showTip);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Looks the request up in downloads, so it must run before that entry is removed, or the
     * listener stays attached to the request.
     */
    private void detachListener(String url) {
        DownloadRequest request = downloads.get(url);
        DownloadListener listener = listeners.get(url);
        if (null != request) {
            request.removeListener(listener);
        }
        listeners.remove(url);
    }

    /**
     * Only PackDownloadListener instances are removed, and listeners of other types stay on the
     * request.
     */
    private void removeListeners(DownloadRequest request) {
        if (null == request) {
            return;
        }
        List<DownloadListener> downloadListeners = request.getListeners();
        if (null == downloadListeners) {
            return;
        }
        for (DownloadListener downloadListener : downloadListeners) {
            if (downloadListener instanceof PackDownloadListener) {
                request.removeListener(downloadListener);
            }
        }
    }

    /**
     * Deletes what this service could have written for the pack. In direct mode that is the single
     * pack file; otherwise it is the extract folder and the cached archive. An empty name deletes
     * nothing.
     */
    private void deleteFiles(String packName) {

        if (TextUtils.isEmpty(packName)) {
            return;
        }

        if (NetworkUtils.useDirectThemeFile()) {

            File file = FileUtils.getThemePackFile(getApplicationContext(), packName);
            File saveFile = file;
            FileUtils.deleteFile(saveFile);

        } else {
            File file = FileUtils.getThemePackFolder(getApplicationContext(), packName);
            File extractFolder = file;
            FileUtils.deleteDir(extractFolder);

            file = FileUtils.getThemePackCacheFile(getApplicationContext(), packName);
            File mCacheFile = file;
            FileUtils.deleteFile(mCacheFile);
        }

    }

    /**
     * Captures the URL and package name at creation. Progress broadcasts use the captured url,
     * while status broadcasts use downloadInfo.getUrl().
     */
    private class PackDownloadListener implements DownloadListener {
        private final String packageName;
        private final String url;

        public PackDownloadListener(String url, String packageName) {
            this.packageName = packageName;
            this.url = url;
        }

        @Override
        public void onPending(DownloadInfo downloadInfo) {
            sendStatus(4, packageName, downloadInfo.getUrl(), false);
        }

        @Override
        public void onStarted(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {

        }

        @Override
        public void onPaused(DownloadInfo downloadInfo) {

        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            double progressd = downloadInfo.getProgress();
            // Scales the download into 0 to 90 so that the last tenth is left for extraction and
            // apply. The cast truncates: 50 is sent as 45, 33 as 29 (29.7), and 100 as 90.
            int scaledProgress = (int) (progressd * 0.9);

            sendProgress(url, packageName, scaledProgress);
        }

        @Override
        public void onCanceled(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
            // A cancel cleans up the same way as a failure, except that show_tip is false.
            finish(downloadInfo.getUrl(), false);
        }

        @Override
        public void onFailed(DownloadRequest downloadRequest, DownloadInfo downloadInfo, int errorCode) {
            finish(downloadInfo.getUrl(), true);
        }

        @Override
        public void onCompleted(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {

            // Repeats the mode check from createTask, so the file is read from the location it was
            // written to.
            if(NetworkUtils.useDirectThemeFile()){
                installPackFile(downloadInfo);

            } else {
                installPack(downloadInfo);
            }

        }

        /**
         * 安装主题
         */
        private void installPack(DownloadInfo downloadInfo) {
            // Without a package name the pack paths can't be built, so the completed download is
            // treated as a failure.
            if (TextUtils.isEmpty(packageName)) {
                finish(downloadInfo.getUrl(), true);
                if (ErrorLogger.isLoggable("PackThemeDownloadS")) {
                    Log.e("PackThemeDownloadS", "success: mPackageName null");
                }
                return;
            }

            File file = FileUtils.getThemePackCacheFile(getApplicationContext(), packageName);
            File cacheFile = file;

            file = FileUtils.getThemePackFolder(getApplicationContext(), packageName);
            File saveFolder = file;

            final File finalSaveFolder = saveFolder;
            final File finalCacheFile = cacheFile;
            ErrorLogger.log("PackThemeDownloadS", new ErrorLogger.LogMessage() {
                @Override
                public String getMessage() {
                    return String.format("cacheFile:%1$s, saveFolder:%2$s", finalCacheFile, finalSaveFolder);
                }
            });

            // un7z theme file.
            int un7zResult = AndUn7z.a(cacheFile.getAbsolutePath(), saveFolder.getAbsolutePath());
            // Any nonzero result from AndUn7z.a counts as an extraction failure, and finish then
            // deletes the archive and the extract folder.
            if (0 != un7zResult) {
                if (ErrorLogger.isLoggable("PackThemeDownloadS")) {
                    Log.e("PackThemeDownloadS", "un7z theme file failed, error=" + un7zResult);
                }
                finish(downloadInfo.getUrl(), true);
                return;
            }

            // 95 marks extraction as done, since the download itself stops at 90.
            sendProgress(url, packageName, 95);

            File[] subFileList = saveFolder.listFiles();
            // listFiles returns null when the folder is missing or unreadable, so both null and an
            // empty list fail the install.
            if (null == subFileList || subFileList.length == 0) {
                finish(downloadInfo.getUrl(), true);
                return;
            }
            String keyboardThemeFilePath = null;
            for (File subFile : subFileList) {
                // Deletes each entry that is not a non-empty directory. If several directories
                // qualify, the last one in listFiles order, which is unspecified, becomes the
                // theme path.
                if (!(subFile.isDirectory() && subFile.listFiles().length > 0)) {
                    FileUtils.deleteDir(subFile);
                    continue;
                }
                keyboardThemeFilePath = subFile.getAbsolutePath();
            }
            if (TextUtils.isEmpty(keyboardThemeFilePath)) {
                finish(downloadInfo.getUrl(), true);
            } else {
                // A null result from loadTheme means loading failed. If applying fails, the
                // ThemeManager listener is cleared before failure is reported.
                if (null != ThemeManager
                        .getInstance()
                        .loadTheme(keyboardThemeFilePath, packageName)) {
                    boolean success = ThemeManager.getInstance().applyTheme();
                    if (!success) {
                        ThemeManager.getInstance().setThemeListener(null);
                        finish(downloadInfo.getUrl(), true);
                    } else {
                        sendProgress(url, packageName, 100);
                        sendStatus(1, packageName, downloadInfo.getUrl(), false);
                    }
                } else {
                    finish(downloadInfo.getUrl(), true);
                }
            }
            // Runs after both success and failure. On success it deletes the downloaded archive
            // and keeps the extracted theme folder. After finish, these steps repeat removals that
            // finish has already done.
            FileUtils.deleteFile(cacheFile);
            detachListener(url);
            downloads.remove(url);
            listeners.remove(url);
        }

        /**
         * 安装文件
         */
        private void installPackFile(DownloadInfo downloadInfo) {

            // Direct mode skips extraction entirely, so progress goes straight from 90 to 100 on
            // success.
            if (TextUtils.isEmpty(packageName)) {
                finish(downloadInfo.getUrl(), true);
                if (ErrorLogger.isLoggable("PackThemeDownloadS")) {
                    Log.e("PackThemeDownloadS", "success: mPackageName null");
                }
                return;
            }

            File saveFile = FileUtils.getThemePackFile(getApplicationContext(), packageName);

            final File finalSaveFile = saveFile;

            ErrorLogger.log("PackThemeDownloadS", new ErrorLogger.LogMessage() {
                @Override
                public String getMessage() {
                    return String.format("saveFile:%1$s", finalSaveFile);
                }
            });

            String themeFilePath = saveFile.getAbsolutePath();
            if (TextUtils.isEmpty(themeFilePath)) {
                finish(downloadInfo.getUrl(), true);
            } else {
                if (null != ThemeManager
                        .getInstance()
                        .loadTheme(themeFilePath, packageName)) {
                    boolean success = ThemeManager.getInstance().applyTheme();
                    if (!success) {
                        ThemeManager.getInstance().setThemeListener(null);
                        finish(downloadInfo.getUrl(), true);
                    } else {
                        sendProgress(url, packageName, 100);
                        sendStatus(1, packageName, downloadInfo.getUrl(), false);
                    }
                } else {
                    finish(downloadInfo.getUrl(), true);
                }
            }

            // On success the downloaded file is kept, because it is the installed theme, and only
            // the tracking entries are cleared.
            detachListener(url);
            downloads.remove(url);
            listeners.remove(url);
        }

        /**
         * themePacketPath receives the download URL, which is sent as the url extra.
         * detachListener runs first because it reads downloads; the map entries are removed only
         * after it.
         */
        private void finish(String themePacketPath, boolean showTip) {

            detachListener(url);
            deleteFiles(packageName);
            sendStatus(3, packageName, themePacketPath, showTip);

            downloads.remove(url);
            listeners.remove(url);
        }
    }
}
