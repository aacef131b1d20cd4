/*
 * Process-wide holder for the app's HTTP stack. A lazily created singleton keeps the context, one
 * LoganSquare converter, three disk-cached OkHttp clients and a download client, and builds
 * Retrofit services on demand. init2 must run before any service getter, because the getters throw
 * without a context and the builders need the converter it creates. AppApi and TenorApi use the
 * admin tags path and MiscApi the auth path, all under getServerUrl. ResponseCallback sorts
 * Retrofit results into success, status-class and failure hooks, and parses 4xx bodies with the
 * generated Error mapper.
 */
package com.belvitor.request;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.github.aurae.retrofit2.LoganSquareConverterFactory;
import com.belvitor.manager.GdprManager;
import com.belvitor.manager.RequestLogger;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.FileUtils;
import com.belvitor.util.FloatUtils;
import com.belvitor.util.HashUtils;
import com.belvitor.util.NetworkUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.InternalCache;

public class RequestManager {

    /**
     * App key embedded in the signature input and in both User-Agent formats.
     */
    private static final String COLLECT = "YOUR_APP_KEY";
    public static final String TAG = ErrorLogger.makeTag("Request");

    /**
     * Guards only the double-checked creation of the three cache clients. The service getters and
     * getDownloadClient lock the instance itself instead.
     */
    private final Object lock = new Object();
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object.
     */
    private static volatile RequestManager instance = null;
    private Context context;
    private AppApi apiService;
    private TenorApi tagsService;

    private LoganSquareConverterFactory converterFactory;

    private OkHttpClient cacheClient;
    private OkHttpClient cacheClient2, cacheClient3;
    private OkHttpClient downloadClient;
    private MiscApi miscService;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the first context ever passed and ignores later ones. The converter is likewise
     * created only once, so calling this repeatedly is harmless.
     */
    public void init2(Context context) {
        if (this.context == null) {
            this.context = context;

        }

        if (converterFactory == null) {
            converterFactory = LoganSquareConverterFactory.create();
        }
    }

    /**
     * Returns a new AppApi on every call. getApiService keeps a single one.
     */
    public AppApi createApiService(Context context, String url) {
        Retrofit.Builder builder = new Retrofit.Builder();
        return builder.client(getCacheClient())
                .addConverterFactory(converterFactory)
                .baseUrl(url)
                .build()
                .create(AppApi.class);
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one AppApi.
     */
    public synchronized AppApi getApiService() {
        if (context == null) {
            throw new NullPointerException("Please call init(context) first");
        }
        if (this.apiService == null) {
            apiService = createApiService(context, getTagsBaseUrl(context));
        }
        return this.apiService;
    }

    public synchronized MiscApi getMiscService() {
        if (context == null) {
            throw new NullPointerException("Please call init(context) first");
        }
        if (this.miscService == null) {
            // Retrofit rejects a base URL without a trailing slash, and relative method paths are
            // appended after it.
            miscService = createMiscService(context, getServerUrl() + "/youlai-auth/oauth/");
        }
        return this.miscService;
    }


    private MiscApi createMiscService(Context context, String url) {
        Retrofit.Builder builder = new Retrofit.Builder();

        return builder.client(getCacheClient2())
                .addConverterFactory(converterFactory)
                .baseUrl(url)
                .build()
                .create(MiscApi.class);
    }

    /**
     * Same base URL as AppApi but its own client, so its responses are cached in a separate
     * directory.
     */
    public synchronized TenorApi getTagsService() {
        if (context == null) {
            throw new NullPointerException("Please call init(context) first");
        }
        if (this.tagsService == null) {
            tagsService = createTagsService(context, getTagsBaseUrl(context));
        }

        return this.tagsService;
    }

    private TenorApi createTagsService(Context context, String url) {
        Retrofit.Builder builder = new Retrofit.Builder();

        return builder.client(getCacheClient3())
                .addConverterFactory(converterFactory)
                .baseUrl(url)
                .build()
                .create(TenorApi.class);

    }

    /**
     * Each client gets its own disk cache directory of up to 50 MiB (52,428,800 bytes). The
     * callers pass different names so that no two Cache objects share a directory. The logging and
     * User-Agent interceptors run in the order they were added. Only the 15 s connect timeout is
     * set, so read and write timeouts stay at OkHttp's defaults.
     */
    private OkHttpClient createCacheClient(String name) {

        File httpCacheDirectory = FileUtils.getDiskCacheDir(context, name);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new RequestLogger.LoggingInterceptor("app_api"))
                .addInterceptor(new UserAgentInterceptor(context))
                .connectTimeout(15, TimeUnit.SECONDS)

                .cache(new Cache(httpCacheDirectory, 50 * 1024 * 1024));

        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    public OkHttpClient getCacheClient3() {
        if (cacheClient3 == null) {
            synchronized (lock) {
                if (cacheClient3 == null) {
                    cacheClient3 = createCacheClient("haioucache7");
                }
            }
        }
        return cacheClient3;
    }

    /**
     * The download client has no disk cache, allows 1 minute to connect and 5 minutes per read,
     * and follows redirects. It is created once under the instance lock.
     */
    public synchronized OkHttpClient getDownloadClient() {
        if (downloadClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .addInterceptor(new RequestLogger.LoggingInterceptor("download"));
            builder.retryOnConnectionFailure(true);
            builder.followRedirects(true);
            downloadClient = builder.build();
        }
        return downloadClient;
    }

    /**
     * Synchronous: it blocks the calling thread, and Android forbids network access on the main
     * thread.
     */
    public okhttp3.Response execute(Request request) throws IOException {
        return getDownloadClient().newCall(request).execute();
    }

    /**
     * Returns the written file. It returns null when the request throws, when the status is 300 or
     * higher, or when reading or writing fails.
     */
    public File downloadFile(final Request request, final String toFile) {
        okhttp3.Response response = null;
        try {
            response = execute(request);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response == null || response.code() >= 300) {
            if (response != null) {
                response.close();
            }
            return null;
        }
        InputStream is = null;
        byte[] buff = new byte[1024];
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            File file = new File(toFile);
            FileUtils.prepareFile(file);
            fos = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1, then flushes before handing back
            // the file.
            while (true) {
                int length = is.read(buff);
                if (length == -1) {
                    break;
                }
                fos.write(buff, 0, length);
            }
            fos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the failure path, so neither stream is left open.
            FileUtils.closeQuietly((Closeable) is);
            FileUtils.closeQuietly(fos);
        }
    }

    public OkHttpClient getCacheClient() {
        if (cacheClient == null) {
            synchronized (lock) {
                if (cacheClient == null) {
                    cacheClient = createCacheClient("haioucache");
                }
            }
        }
        return cacheClient;
    }


    public OkHttpClient getCacheClient2() {
        if (cacheClient2 == null) {
            synchronized (lock) {
                if (cacheClient2 == null) {
                    cacheClient2 = createCacheClient("haioucache4");
                }
            }
        }
        return cacheClient2;
    }

    public static int getApiVersion() {
        return 1;
    }

    /**
     * Builds "app_key" + key + "app_version1002request_time" + timestamp and hashes it. For
     * timestamp "12345" the input ends in "app_version1002request_time12345". The input and hash
     * are logged only when the tag is loggable.
     */
    public static String sign(String timestamp) {
        String param = String.format((Locale) null, "app_key%1$sapp_version%2$srequest_time%3$s", COLLECT, String.valueOf(1002), timestamp);
        String sign = HashUtils.hash(param);
        if (ErrorLogger.isLoggable(TAG)) {
            Log.e(TAG, String.format("sign original string %1$s %n%2$s", param, sign));
        }
        return sign;
    }

    /**
     * Country and language fall back to US and en when FloatUtils rejects them. Screen is the
     * system densityDpi. In anonymous mode the parenthesised part is "(/key)" and the network
     * status is never queried. Otherwise it is "(status/key)", with the status taken from
     * NetworkUtils.
     */
    public static String getUserAgent(Context context) {
        String country = Locale.getDefault().getCountry();
        if (!FloatUtils.isValid(country)) {
            country = "US";
        }
        String language = Locale.getDefault().getLanguage();
        if (!FloatUtils.isValid(language)) {
            language = "en";
        }

        int density = Resources.getSystem().getDisplayMetrics().densityDpi;

        boolean pi = GdprManager.getInstance().isAnonymousModeEnabled(context);


        if (pi) {
            return String.format(Locale.US, "%s/%s (/%s) Country/%s Language/%s System/android Version/%s Screen/%s channel/%s",
                    "com.mm.vict.inputmethod",
                    String.valueOf(1002),
                    COLLECT,
                    country,
                    language,
                    String.valueOf(Build.VERSION.SDK_INT),
                    String.valueOf(density),
                    "test");


        } else {
            String netStatus = NetworkUtils.getNetworkStatus(context);

            return String.format(Locale.US, "%s/%s (%s/%s) Country/%s Language/%s System/android Version/%s Screen/%s channel/%s",
                    "com.mm.vict.inputmethod",
                    String.valueOf(1002),
                    netStatus,
                    COLLECT,
                    country,
                    language,
                    String.valueOf(Build.VERSION.SDK_INT),
                    String.valueOf(density),
                    "test"
            );
        }
    }

    /**
     * Reaches OkHttp's hidden cache through reflection on the declared internalCache method and
     * drops the stored response for this request. Any failure is caught and logged, never thrown,
     * including a missing method or a client without a cache that makes the cast value null.
     */
    public static void removeCache(OkHttpClient client, Request request) {
        try {
            // looked up by name through reflection
            Method method = OkHttpClient.class.getDeclaredMethod("internalCache");
            method.setAccessible(true);
            InternalCache cache = (InternalCache) method.invoke(client);
            cache.remove(request);
            if (ErrorLogger.isLoggable(TAG)) {
                Log.v(TAG, "remove cache succeed!\n" + request.url());
            }
        } catch (Exception t) {

            ErrorLogger.logError(TAG, "remove cache failed", t);
        }
    }

    /** The app server's address; the setting "ime.server.url" points runs at another server. */
    public static String getServerUrl() {
        // Read on every call, but each service captures it only when first built. Changing the
        // property after a service exists does not move that service.
        return System.getProperty("ime.server.url", "http://203.0.113.10:18080");
    }

    /**
     * The trailing slash is required by Retrofit's baseUrl.
     */
    public static String getTagsBaseUrl(Context context) {
        return getServerUrl() + "/youlai-admin/srf_bq_tags/";
    }

    /**
     * Every non-success hook defaults to calling onComplete. A subclass that overrides one must
     * call onComplete itself if it relies on it. onSuccess is abstract and never reaches
     * onComplete on its own.
     */
    public abstract static class ResponseCallback<T> implements Callback<T> {
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response == null) {
                onUnexpectedError(new RuntimeException("Unexpected response empty"));
                return;
            }
            int code = response.code();

            // Any 2xx goes to onSuccess. The body may be null, for example on 204.
            if (code >= 200 && code < 300) {
                onSuccess(response, response.body());
                return;
            }
            // Checked before the 4xx range, so a 401 reaches only onUnauthorized and is neither
            // parsed nor logged as a client error.
            if (code == 401) {
                onUnauthorized(response);
                return;
            }
            if (code >= 400 && code < 500) {
                Error error = null;
                ResponseBody body = response.errorBody();
                try {
                    if (body != null) {
                        InputStream inputStream = body.byteStream();
                        if (inputStream != null) {
                            error = LoganSquare.parse(inputStream, Error.class);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(TAG, "json parse error", e);
                }
                // Replaces a missing body, a non-object body or a parse failure with code -1, so
                // onClientError never receives a null Error. If the JSON parses but lacks
                // errorMsg, the message argument is null.
                if (error == null) {
                    error = new Error();
                    error.errorCode = -1;
                    error.errorMsg = "Unknown Error!";
                }
                onClientError(response, error, error.errorMsg);

                // The analytics event is sent after the hook runs. It records the status code, the
                // status message and the URL when available.
                Bundle bundle = new Bundle();
                bundle.putString("error_code", String.valueOf(code));
                bundle.putString("message", response.message());

                if(call != null && call.request() != null && call.request().url() != null) {
                    bundle.putString("url", call.request().url().toString());
                }
                RequestLogger.getInstance().logEventWithBundleAndFlags("client_error",bundle, 4);

                return;
            }
            // 5xx bodies are not read. The hook always receives the fixed text "Server Error!".
            if (code >= 500 && code < 600) {
                onServerError(response, "Server Error!");

                Bundle bundle = new Bundle();
                bundle.putString("error_code", String.valueOf(code));
                bundle.putString("message", response.message());
                if (call != null && call.request() != null && call.request().url() != null) {
                    bundle.putString("url", call.request().url().toString());
                }

                RequestLogger.getInstance().logEventWithBundleAndFlags("server_error", bundle, 4);

                return;
            }
            // Remaining codes, such as 1xx, 3xx or 600 and above, are reported to ErrorLogger as
            // well as to onUnexpectedError.
            RuntimeException e = new RuntimeException("Unexpected response " + response);
            onUnexpectedError(e);
            ErrorLogger.logException(e, false);
        }


        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // A cancelled call ends silently: no hook runs and onComplete is not called.
            if (call != null && call.isCanceled()) {
                return;
            }
            // Jackson parse exceptions are IOExceptions, so a malformed success body also arrives
            // here as a network error.
            if (t instanceof IOException) {
                onNetworkError((IOException) t);
                return;
            }

            onUnexpectedError(t);
        }


        public void onUnauthorized(Response<T> response) {
            onComplete();
        }


        public void onClientError(Response<T> response, Error error, String errorMessage) {
            onComplete();
        }


        public void onServerError(Response<T> response, String errorMessage) {
            onComplete();
        }


        public void onNetworkError(IOException e) {
            onComplete();
        }

        public void onUnexpectedError(Throwable t) {
            onComplete();
        }


        public abstract void onSuccess(Response<T> response, T result);


        public void onComplete() {
        }
    }


    /**
     * Shape of a 4xx error body. errorCode stays 0 when the field is absent.
     */
    @JsonObject
    public static class Error {
        @JsonField
        public int errorCode;

        @JsonField
        public String errorMsg;
    }
}
