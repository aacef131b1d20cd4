package com.belvitor.download;

/**
 * The owner's hook on a request (DownloadRequest.setCallback), called on the main thread right
 * after the listeners. Subclasses override only the steps they need.
 */
public abstract class DownloadCallback {

    public void onStart(DownloadInfo downloadInfo) {
    }

    public void onProgress(DownloadInfo downloadInfo) {
    }

    public void onCanceled(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
    }

    public void onComplete(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
    }

    public void onError(DownloadRequest downloadRequest, DownloadInfo downloadInfo, int errorCode) {
    }
}
