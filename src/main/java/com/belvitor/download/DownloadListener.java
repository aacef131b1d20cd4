package com.belvitor.download;

/**
 * Observer of one download. DownloadManager calls every method on the main thread, in the order
 * the listeners were added to the request.
 */
public interface DownloadListener {

    void onPending(DownloadInfo downloadInfo);

    void onStarted(DownloadRequest downloadRequest, DownloadInfo downloadInfo);

    void onPaused(DownloadInfo downloadInfo);

    /**
     * Called each time the whole-number percentage changes.
     */
    void onProgress(DownloadInfo downloadInfo);

    void onCanceled(DownloadRequest downloadRequest, DownloadInfo downloadInfo);

    /**
     * errorCode is the HTTP status for a rejected request, DownloadManager.ERROR_NETWORK for an I/O
     * failure.
     */
    void onFailed(DownloadRequest downloadRequest, DownloadInfo downloadInfo, int errorCode);

    /**
     * The file is complete at DownloadInfo.getPath().
     */
    void onCompleted(DownloadRequest downloadRequest, DownloadInfo downloadInfo);
}
