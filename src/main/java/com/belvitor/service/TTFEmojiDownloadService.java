/*
 * Background service that downloads an emoji font archive, extracts it and installs the TTF font
 * and its preview image through DebugTracker, reporting progress and status through local
 * broadcasts. The start and cancel methods send intents that onStartCommand turns into createTask
 * or cancelTask. Requests and their TtfDownloadListener are tracked in maps keyed by URL. A
 * successful install ends with progress 100 and status 1. Each failure or cancel goes through
 * finish, which detaches the listener, deletes the archive and the extracted folder, and
 * broadcasts status 3.
 */
package com.belvitor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.belvitor.download.DownloadInfo;
import com.belvitor.download.DownloadListener;
import com.belvitor.download.DownloadManager;
import com.belvitor.download.DownloadRequest;
import com.belvitor.emoji.DebugTracker;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.FileUtils;

import im.amomo.andun7z.AndUn7z;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载表情服务.
 */
public class TTFEmojiDownloadService extends Service {

    /**
     * createTask never reads this map, so a second start for the same URL builds and enqueues a
     * new request and replaces the stored entry.
     */
    private Map<String, DownloadRequest> downloads = new HashMap<>();
    /**
     * Holds one listener per URL, reused by createTask while the entry exists.
     */
    private Map<String, DownloadListener> listeners = new HashMap<>();

    /**
     * 开始下载表情的服务.
     *
     * @param context 上下文.
     * @param url     下载地址.
     * @param name    表情名字.
     */
    public static void start(Context context, String url, String name) {
        // The action and extra names must match onStartCommand, which drops the intent if either
        // url or name is null or empty.
        Intent intent = new Intent(context, TTFEmojiDownloadService.class);
        intent.setAction("com.nordara.action.TTF_EMOJI_DOWNLOAD");
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        context.startService(intent);
    }

    /**
     * 取消下载服务.
     *
     * @param context 上下文.
     * @param url     下载地址.
     */
    public static void cancel(Context context, String url) {
        Intent intent = new Intent(context, TTFEmojiDownloadService.class);
        intent.setAction("com.nordara.action.TTF_EMOJI_DOWNLOAD_CANCEL");
        intent.putExtra("url", url);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (null != intent) {
            String action = intent.getAction();
            if (null != action) {
                switch (action) {
                    case "com.nordara.action.TTF_EMOJI_DOWNLOAD":
                        String url = intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
                            createTask(url, name);
                        }
                        break;
                    case "com.nordara.action.TTF_EMOJI_DOWNLOAD_CANCEL":
                        String cancelUrl = intent.getStringExtra("url");
                        if (!TextUtils.isEmpty(cancelUrl)) {
                            cancelTask(cancelUrl);
                        }
                        break;
                }
            }
        }

        // The restart behaviour comes from Service's default return value.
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
     * A URL with no tracked request is ignored, and its map entries are removed here rather than
     * waiting for a callback.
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
     * Always creates and enqueues a request that writes to this name's emoji cache file. An
     * existing listener for the URL is reused rather than duplicated.
     */
    private DownloadRequest createTask(String url, String name) {
        DownloadRequest request;

        File file = FileUtils.getEmojiCacheFile(getApplicationContext(), name);
        request = DownloadManager
                .getInstance()
                .createRequest(url, file.getAbsolutePath());

        request.setPriority(1);

        // Removes only TtfDownloadListener instances, so at most the listener added below remains
        // of that type.
        removeListeners(request);

        DownloadListener listener = listeners.get(url);
        if (null == listener) {
            listener = new TtfDownloadListener(url, name);
            listeners.put(url, listener);
        }
        request.addListener(listener);
        DownloadManager.getInstance().enqueue(request);
        downloads.put(url, request);
        return request;
    }

    /**
     * The progress extra carries the raw download progress, then 90 after extraction and 100 after
     * a successful apply.
     */
    private void sendProgress(String url, String name, int progress) {

        Intent intent = new Intent();
        intent.setAction("com.nordara.action.TTF_EMOJI_DOWNLOAD_PROGRESS_CHANGED");
        intent.putExtra("progress", progress);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Status 1 follows a successful apply, and status 3 comes from finish. show_tip is true for
     * failures and false for cancels.
     */
    private void sendStatus(int status, String name, String url, boolean showTip) {

        Intent intent = new Intent();
        intent.setAction("com.nordara.action.TTF_EMOJI_DOWNLOAD_STATUS_CHANGED");
        intent.putExtra("status", status);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("show_tip", showTip);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Looks the request up in downloads, so it has to run before that entry is removed.
     */
    private void detachListener(String url) {
        DownloadRequest request = downloads.get(url);
        DownloadListener listener = listeners.get(url);
        if (null != request) {
            request.removeListener(listener);
        }
        listeners.remove(url);
    }

    private void removeListeners(DownloadRequest request) {
        if (null == request) {
            return;
        }
        List<DownloadListener> downloadListeners = request.getListeners();
        if (null == downloadListeners) {
            return;
        }
        for (DownloadListener downloadListener : downloadListeners) {
            if (downloadListener instanceof TtfDownloadListener) {
                request.removeListener(downloadListener);
            }
        }
    }

    /**
     * An empty name returns at once. Otherwise it deletes both the downloaded archive and the
     * extract folder.
     */
    private void deleteFiles(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        File cacheFile = FileUtils.getEmojiCacheFile(getApplicationContext(), name);
        File extractFolder = FileUtils.getEmojiFolder(getApplicationContext(), name);
        FileUtils.deleteFile(cacheFile);
        FileUtils.deleteDir(extractFolder);
    }

    private class TtfDownloadListener implements DownloadListener {
        private final String name;
        private final String url;

        public TtfDownloadListener(String url, String name) {
            this.name = name;
            this.url = url;
        }

        @Override
        public void onPending(DownloadInfo downloadInfo) {

        }

        @Override
        public void onStarted(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {

        }

        @Override
        public void onPaused(DownloadInfo downloadInfo) {

        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Sent unscaled, so a download at 60 is broadcast as 60, with no reserved range for
            // extraction.
            sendProgress(url, name, downloadInfo.getProgress());
        }

        @Override
        public void onCanceled(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
            // A cancel cleans up like a failure but with show_tip false.
            finish(downloadInfo.getUrl(), false);
        }

        @Override
        public void onFailed(DownloadRequest downloadRequest, DownloadInfo downloadInfo, int i) {
            finish(downloadInfo.getUrl(), true);
        }

        @Override
        public void onCompleted(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
            // Without a name the cache and folder paths can't be built, so the download is treated
            // as a failure.
            if (TextUtils.isEmpty(name)) {
                finish(downloadInfo.getUrl(), true);
                if (ErrorLogger.isLoggable("TTFEmojiDownloadService")) {
                    Log.e("TTFEmojiDownloadService", "success: mName null");
                }
                return;
            }
            File cacheFile = FileUtils.getEmojiCacheFile(getApplicationContext(), name);
            File saveFolder = FileUtils.getEmojiFolder(getApplicationContext(), name);

            // A nonzero result from AndUn7z.a counts as failure, and finish removes the archive
            // and any partial output.
            int un7zResult = AndUn7z.a(cacheFile.getAbsolutePath(), saveFolder.getAbsolutePath());
            if (0 != un7zResult) {
                Log.e("TTFEmojiDownloadService", "un7z result: failed");
                finish(downloadInfo.getUrl(), true);
                return;
            }

            sendProgress(url, name, 90);
            File[] emojiFileList = saveFolder.listFiles();
            // listFiles gives null for a missing or unreadable folder, so both null and empty
            // fail.
            if (null == emojiFileList || emojiFileList.length == 0) {
                Log.e("TTFEmojiDownloadService", "un7z result: folder empty");
                finish(downloadInfo.getUrl(), true);
                return;
            }
            File ttffile = null;
            File preview = null;
            // Scans only top-level regular files. A path ending in .ttf becomes the font;
            // otherwise a name starting with "preview" becomes the preview, so preview.ttf counts
            // as the font. If several files match, the last in listFiles order wins.
            for (File file : emojiFileList) {
                if (!file.isFile()) {
                    continue;
                }
                if (file.getAbsolutePath().endsWith(".ttf")) {
                    ttffile = file;
                } else if (file.getName().startsWith("preview")) {
                    preview = file;
                }
            }
            // Both files must exist. If either is missing, finish runs and the method returns
            // before the cleanup below.
            if (FileUtils.isFileExists(ttffile) && FileUtils.isFileExists(preview)) {
                // A null result from loadEmoji means loading failed. A failed apply clears the
                // DebugTracker listener before reporting failure.
                if (null != DebugTracker
                        .getInstance()
                        .loadEmoji(name,
                                ttffile.getAbsolutePath(),
                                preview.getAbsolutePath())) {
                    boolean success = DebugTracker.getInstance().applyEmoji();
                    if (success) {
                        sendProgress(url, name, 100);
                        sendStatus(1, name, downloadInfo.getUrl(), false);
                    } else {
                        DebugTracker.getInstance().setEmojiListener(null);
                        finish(downloadInfo.getUrl(), true);
                    }
                } else {
                    finish(downloadInfo.getUrl(), true);
                }
            } else {
                Log.e("TTFEmojiDownloadService", "un7z result: file lost");
                finish(downloadInfo.getUrl(), true);
                return;
            }
            // Reached after a successful apply or a load or apply failure. It deletes the archive
            // while leaving the extracted font files in place.
            FileUtils.deleteFile(cacheFile);

            detachListener(url);
            downloads.remove(url);
            listeners.remove(url);
        }

        /**
         * themePacketPath receives the download URL. detachListener runs before the map removals
         * because it reads downloads.
         */
        private void finish(String themePacketPath, boolean showTip) {

            detachListener(url);
            deleteFiles(name);
            sendStatus(3, name, themePacketPath, showTip);

            downloads.remove(url);
            listeners.remove(url);
        }
    }
}
