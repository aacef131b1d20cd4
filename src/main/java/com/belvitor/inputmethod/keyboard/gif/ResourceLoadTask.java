/*
 * Downloads a URL through Glide on AsyncTask's thread pool, copies the file to a target path and
 * reports start, success or failure to a LoadCallback on the main thread. startLoad records each
 * running task by URL in a static map and onPostExecute removes it, so one URL is fetched at a
 * time.
 */
package com.belvitor.inputmethod.keyboard.gif;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ResourceLoadTask extends AsyncTask<Void, String, Pair<Boolean, Exception>> {

    public interface LoadCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    /**
     * Values are weak references, but entries are removed only in onPostExecute.
     */
    private static final Map<String, WeakReference<ResourceLoadTask>> pendingTasks = new HashMap<>();

    private WeakReference<Context> contextRef;
    private String url;
    private String targetPath;

    private LoadCallback callback;

    private ResourceLoadTask(Context context, String url, String path, LoadCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.url = url;
        this.targetPath = path;
        this.callback = callback;
    }

    /**
     * A call for a URL already being loaded is ignored, so its callback never fires; the method
     * always returns null.
     */
    public static ResourceLoadTask startLoad(Context context, String url, String path, LoadCallback callback) {
        if (!pendingTasks.containsKey(url)) {
            ResourceLoadTask loadTask = new ResourceLoadTask(context, url, path, callback);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            pendingTasks.put(url, new WeakReference<ResourceLoadTask>(loadTask));
        }
        return null;
    }

    @Override
    protected Pair<Boolean, Exception> doInBackground(Void... params) {
        boolean success = false;
        Exception exception = null;
        try {
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, asking for the original size;
            // get() blocks this worker thread.
            File imageFile = (File) Glide.with(AppContextHolder.getContext())
                    .download(url)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            if (FileUtils.isValidFile(imageFile)) {
                // Success needs both a valid file from Glide and a successful copy to targetPath.
                success = FileUtils.copyToPath(imageFile, targetPath);
            }
        } catch (Exception e) {
            exception = e;
            Log.e("ResourceAsyncTask", "get resource error!", exception);

        }

        return new Pair<>(success, exception);
    }

    @Override
    protected void onPostExecute(Pair<Boolean, Exception> result) {
        // The URL is freed first so a later startLoad for it can run again, whatever the result.
        pendingTasks.remove(this.url);

        if (!result.first) {
            if (callback != null) {
                callback.onFailure();
            }
            KeyboardUiHelper.showToast(AppContextHolder.getContext().getString(R.string.load_failed), Toast.LENGTH_SHORT);
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }
}
