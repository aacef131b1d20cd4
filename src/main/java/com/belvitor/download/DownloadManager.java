package com.belvitor.download;

import android.os.Handler;
import android.os.Looper;

import com.belvitor.request.RequestManager;
import com.belvitor.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over RequestManager's download client on a small pool of background threads.
 * One request per URL is active at a time: createRequest returns the active request for a URL,
 * and enqueue ignores a request that is already active. The file is written next to its
 * destination with a ".tmp" suffix and renamed when complete. Listeners and the callback hear of
 * every step on the main thread.
 */
public class DownloadManager {
    /**
     * Error code for I/O failures (no connection, broken stream, file not writable). HTTP errors
     * report the status code instead.
     */
    public static final int ERROR_NETWORK = -1;

    private static final int THREADS = 2;

    private static volatile DownloadManager instance;

    /**
     * Active requests (queued or running) by URL; guarded by itself.
     */
    private final Map<String, DownloadRequest> tasks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor;
    private long sequence;

    private DownloadManager() {
        executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the active request for url when there is one, even if its destination differs;
     * otherwise a new request that runs once enqueued.
     */
    public DownloadRequest createRequest(String url, String destPath) {
        synchronized (tasks) {
            DownloadRequest active = tasks.get(url);
            if (active != null) {
                return active;
            }
        }
        return new DownloadRequest(url, destPath);
    }

    /**
     * The active request for url, or null when none is queued or running.
     */
    public DownloadRequest getTask(String url) {
        synchronized (tasks) {
            return tasks.get(url);
        }
    }

    public void enqueue(final DownloadRequest request) {
        final String url = request.getInfo().getUrl();
        synchronized (tasks) {
            if (tasks.get(url) == request) {
                return;
            }
            tasks.put(url, request);
            request.canceled = false;
            request.sequence = sequence++;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : request.getListeners()) {
                    listener.onPending(request.getInfo());
                }
            }
        });
        executor.execute(new Task(request));
    }

    /**
     * Stops a queued or running request, deletes its partial file and reports onCanceled. A
     * request that is not active is left alone.
     */
    public void cancel(final DownloadRequest request) {
        if (request == null) {
            return;
        }
        synchronized (tasks) {
            String url = request.getInfo().getUrl();
            if (tasks.get(url) != request) {
                return;
            }
            tasks.remove(url);
            request.canceled = true;
        }
        Call call = request.call;
        if (call != null) {
            call.cancel();
        }
        executor.remove(new Task(request));
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : request.getListeners()) {
                    listener.onCanceled(request, request.getInfo());
                }
                DownloadCallback callback = request.getCallback();
                if (callback != null) {
                    callback.onCanceled(request, request.getInfo());
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Removes the request from the active map unless it was cancelled or replaced meanwhile.
     * Returns false when the request is no longer active, and then nothing more is reported.
     */
    private boolean finish(DownloadRequest request, long generation) {
        synchronized (tasks) {
            String url = request.getInfo().getUrl();
            if (request.canceled || request.sequence != generation || tasks.get(url) != request) {
                return false;
            }
            tasks.remove(url);
            return true;
        }
    }

    /**
     * True when this run was cancelled or the request has been enqueued again since it started.
     */
    private boolean stopped(DownloadRequest request, long generation) {
        synchronized (tasks) {
            return request.canceled || request.sequence != generation;
        }
    }

    private void download(final DownloadRequest request, final long generation) {
        if (stopped(request, generation)) {
            return;
        }
        final DownloadInfo info = request.getInfo();
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : request.getListeners()) {
                    listener.onStarted(request, info);
                }
                DownloadCallback callback = request.getCallback();
                if (callback != null) {
                    callback.onStart(info);
                }
            }
        });

        File dest = new File(info.getPath());
        File temp = new File(info.getPath() + ".tmp");
        Response response = null;
        InputStream in = null;
        FileOutputStream out = null;
        int errorCode = 0;
        try {
            Call call = RequestManager.getInstance().getDownloadClient()
                    .newCall(new Request.Builder().url(info.getUrl()).build());
            request.call = call;
            if (stopped(request, generation)) {
                return;
            }
            response = call.execute();
            if (!response.isSuccessful()) {
                errorCode = response.code();
            } else {
                ResponseBody body = response.body();
                info.setTotalBytes(body.contentLength());
                info.setDownloadedBytes(0);
                File dir = temp.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                in = body.byteStream();
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (stopped(request, generation)) {
                        break;
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    info.setDownloadedBytes(done);
                    int progress = info.getProgress();
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        postProgress(request);
                    }
                }
                out.flush();
                out.close();
                out = null;
                if (!stopped(request, generation)) {
                    info.setTotalBytes(done);
                    if (dest.exists()) {
                        dest.delete();
                    }
                    if (!temp.renameTo(dest)) {
                        errorCode = ERROR_NETWORK;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.log("DownloadManager failed " + info.getUrl() + ": " + e);
            errorCode = ERROR_NETWORK;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (response != null) {
                response.close();
            }
            request.call = null;
        }

        synchronized (tasks) {
            if (request.sequence == generation && (request.canceled || errorCode != 0)) {
                temp.delete();
            }
        }
        if (!finish(request, generation)) {
            return;
        }
        final int result = errorCode;
        post(new Runnable() {
            @Override
            public void run() {
                DownloadCallback callback = request.getCallback();
                if (result == 0) {
                    for (DownloadListener listener : request.getListeners()) {
                        listener.onCompleted(request, info);
                    }
                    if (callback != null) {
                        callback.onComplete(request, info);
                    }
                } else {
                    for (DownloadListener listener : request.getListeners()) {
                        listener.onFailed(request, info, result);
                    }
                    if (callback != null) {
                        callback.onError(request, info, result);
                    }
                }
            }
        });
    }

    private void postProgress(final DownloadRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (request.canceled) {
                    return;
                }
                for (DownloadListener listener : request.getListeners()) {
                    listener.onProgress(request.getInfo());
                }
                DownloadCallback callback = request.getCallback();
                if (callback != null) {
                    callback.onProgress(request.getInfo());
                }
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Queue entry; ordered by priority (higher first), then by enqueue order. Equal when it wraps
     * the same request, so cancel can take it out of the queue.
     */
    private class Task implements Runnable, Comparable<Task> {
        private final DownloadRequest request;
        private final long generation;

        Task(DownloadRequest request) {
            this.request = request;
            this.generation = request.sequence;
        }

        @Override
        public void run() {
            download(request, generation);
        }

        @Override
        public int compareTo(Task other) {
            if (request.getPriority() != other.request.getPriority()) {
                return other.request.getPriority() > request.getPriority() ? 1 : -1;
            }
            return request.sequence < other.request.sequence ? -1 : (request.sequence == other.request.sequence ? 0 : 1);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Task && ((Task) o).request == request;
        }

        @Override
        public int hashCode() {
            return request.hashCode();
        }
    }
}
