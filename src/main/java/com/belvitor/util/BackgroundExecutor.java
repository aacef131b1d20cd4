/*
 * Runs computations on a shared thread pool and hands their results back on the main thread.
 * Callers pass a WeakReference to an AsyncCallback, so a callback that has been garbage-collected
 * is skipped at submission, before computing, and before delivery.
 */
package com.belvitor.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    private static volatile BackgroundExecutor instance;
    private ExecutorService executor;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Pool size is half the cores when there are more than two, else one thread: 8 cores give 4
     * threads, 3 give 1, 2 give 1.
     */
    private BackgroundExecutor() {
        int coreCount = Runtime.getRuntime().availableProcessors();
        executor = Executors.newFixedThreadPool(coreCount > 2 ? coreCount/2 : 1);
    }

    // Computes on the pool and delivers the result on the main thread, skipping collected callbacks
    public void execute(final WeakReference<AsyncCallback> callback) {
        if (callback.get() == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                AsyncCallback worker = callback.get();
                if (worker == null) {
                    return;
                }
                // compute runs on a pool thread; if it throws, submit stores the exception in the
                // Future it returns, nothing is posted and onResult is never called.
                final Object result = worker.compute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AsyncCallback target = callback.get();
                        if (target != null) {
                            target.onResult(result);
                        }
                    }
                });
            }
        });
    }

    public interface AsyncCallback<T> {

        T compute();

        void onResult(T result);
    }

}
