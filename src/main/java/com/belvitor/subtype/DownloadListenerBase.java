package com.belvitor.subtype;

import com.android.inputmethod.latin.LatinIME;
import com.belvitor.download.DownloadInfo;
import com.belvitor.download.DownloadListener;
import com.belvitor.download.DownloadRequest;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.model.app.DictDownloadData;
import com.belvitor.util.Logger;

/**
 * Listener for one dictionary download (DictManager.download). A finished file is handed to
 * DictManager to be checked and put in place; onSuccess follows when that worked, onFailed with
 * DictManager.ERROR_INSTALL when it did not. Subclasses override the steps they show.
 */
public class DownloadListenerBase implements DownloadListener {
    protected final DictDownloadData downloadData;

    public DownloadListenerBase(DictDownloadData downloadData) {
        this.downloadData = downloadData;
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
    }

    @Override
    public void onCanceled(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
    }

    @Override
    public void onFailed(DownloadRequest downloadRequest, DownloadInfo downloadInfo, int statusCode) {
        Logger.log("dictionary download failed (" + statusCode + "): " + downloadData);
    }

    @Override
    public void onCompleted(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
        if (DictManager.getInstance().install(downloadRequest, downloadData, downloadInfo)) {
            onSuccess(downloadRequest, downloadInfo);
        } else {
            onFailed(downloadRequest, downloadInfo, DictManager.ERROR_INSTALL);
        }
    }

    /**
     * The dictionary is installed and recorded.
     */
    public void onSuccess(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
        Logger.log("dictionary installed: " + downloadData);
        // The keyboard takes up the new dictionary or model of its language.
        if (LatinIME.getInstance() != null) {
            KeyboardManager.getInstance().reload();
        }
    }
}
