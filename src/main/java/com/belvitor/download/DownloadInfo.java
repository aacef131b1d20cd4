package com.belvitor.download;

/**
 * State of one download. Written by the download thread; the byte counts are volatile so the main
 * thread reads current values.
 */
public class DownloadInfo {
    private final String url;
    private final String path;
    private volatile long downloadedBytes;
    private volatile long totalBytes = -1;

    DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Destination file given to DownloadManager.createRequest.
     */
    public String getPath() {
        return path;
    }

    /**
     * Percentage 0-100. Stays 0 while the server sends no length, until the download completes.
     */
    public int getProgress() {
        long total = totalBytes;
        if (total <= 0) {
            return 0;
        }
        return (int) Math.min(100, downloadedBytes * 100 / total);
    }

    void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "DownloadInfo{url='" + url + "', path='" + path + "', progress=" + getProgress() + '}';
    }
}
