package com.belvitor.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/**
 * One file to fetch, made by DownloadManager.createRequest. The listener list is copy-on-write, so
 * callers may remove listeners while iterating getListeners().
 */
public class DownloadRequest {
    private final DownloadInfo info;
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile DownloadCallback callback;
    private int priority;

    volatile boolean canceled;
    volatile Call call;
    /**
     * Order of enqueueing; equal priorities run first come, first served.
     */
    long sequence;

    DownloadRequest(String url, String destPath) {
        this.info = new DownloadInfo(url, destPath);
    }

    /**
     * Higher values run earlier among queued requests; the default is 0.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    int getPriority() {
        return priority;
    }

    /**
     * A listener already on the request is not added twice.
     */
    public void addListener(DownloadListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public List<DownloadListener> getListeners() {
        return listeners;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    DownloadCallback getCallback() {
        return callback;
    }

    DownloadInfo getInfo() {
        return info;
    }
}
