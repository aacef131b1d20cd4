/*
 * Exposes singleton event-logging entry points, plus an OkHttp interceptor that times each call.
 * logEventWithDuration goes to logTimedEvent, while logEventWithFlags and logEventWithBundle go to
 * logEventWithBundleAndFlags. For each request the interceptor fails early when the INTERNET
 * permission is missing. Otherwise it proceeds, logs URL, duration, status and headers under the
 * "request" tag when that tag is loggable, and records a timed event keyed by its event name and a
 * URL rebuilt by buildUrlString.
 */
package com.belvitor.manager;

import android.Manifest;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.belvitor.application.AppContextHolder;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.PermissionUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestLogger {

  public static RequestLogger instance;

  public static synchronized RequestLogger getInstance() {
    if (instance == null) {
      instance = new RequestLogger();
    }
    return instance;
  }

  private RequestLogger() {}

  public void logEventWithDuration(String event, long duration) {
    this.logTimedEvent(event, (Bundle) null, duration);
  }

  public void logEventWithFlags(String event, int flags) {
    logEventWithBundleAndFlags(event, (Bundle) null, flags);
  }

  public void logEventWithBundleAndFlags(String event, Bundle parameters, int flags) {
    // Bit value 2 in flags means a missing parameter bundle is replaced by an empty one.
    if((flags & 2) == 2 && parameters == null) {
      parameters = new Bundle();
    }
  }

  public void logEventWithBundle(String event, Bundle parameters) {
    // Passes flag 2 so a null bundle becomes an empty one.
    logEventWithBundleAndFlags(event, parameters, 2);
  }

  public void logTimedEvent(String eventName, Bundle parameters, long timeInMillis) {

  }

  public void logTimedStringEvent(String eventName, String parameter, long timeInMillis) {
  }

  private static String buildUrlString(HttpUrl url) {
    StringBuilder builder = new StringBuilder();
    String scheme = url.scheme();
    builder.append(url.scheme());
    builder.append("://");
    String username = url.encodedUsername();
    String password = url.encodedPassword();
    if (!username.isEmpty() || !password.isEmpty()) {
      builder.append(username);
      if (!password.isEmpty()) {
        builder.append(':').append(password);
      }
      builder.append('@');
    }
    String host = url.host();

    if (host.indexOf(':') != -1) {
      builder.append('[').append(host).append(']');
    } else {
      builder.append(host);
    }

    int port = url.port();
    if (port == -1) {
      port = HttpUrl.defaultPort(scheme);
    }
    if (port != HttpUrl.defaultPort(scheme)) {
      builder.append(':').append(port);
    }

    List<String> pathSegment = url.encodedPathSegments();
    int size = pathSegment.size();
    for (int i = 0; i < size; i++) {
      builder.append('/').append(pathSegment.get(i));
    }
    return builder.toString();
  }


  /**
   * okhttp3 LoggingInterceptor to log the network call with the api host
   */
  public static class LoggingInterceptor implements Interceptor {

    /**
     * Name under which this interceptor's timed events are recorded.
     */
    private final String eventName;

    public LoggingInterceptor(String eventName) {
      this.eventName = eventName;
    }

    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
      // elapsedRealtime is monotonic, so durations are unaffected by wall-clock changes.
      long startMs = SystemClock.elapsedRealtime();
      Request request = chain.request();
      // Checking the permission before proceeding fails the call with an IOException the OkHttp
      // caller can handle, instead of a lower-level failure.
      if (!PermissionUtils.hasPermission(AppContextHolder.getContext(),
              Manifest.permission.INTERNET)) {
        IOException exception = new IOException("No INTERNET Permission");
        if (ErrorLogger.isLoggable("request")) {
          Log.e("request",
                  String.format("%1$s\n%2$s\n RequestError!", request.url(),
                          SystemClock.elapsedRealtime() - startMs + "ms"), exception);
        }
        throw new IOException(exception);
      }
      try {
        Response response = chain.proceed(request);
        // Measured when proceed returns, which is once headers arrive; reading the body afterwards
        // is not included.
        long endMS = SystemClock.elapsedRealtime() - startMs;
        if (ErrorLogger.isLoggable("request")) {
          Log.v("request",
              String.format("%1$s\n%2$sms\n%3$s", request.url(),
                  String.valueOf(endMS), response.code()));
        }

        if (ErrorLogger.isLoggable("request")) {
          Log.d("request", "response header " +
             response.headers().toString());
        }

        // A response served from cache has no network response, so only real network round trips
        // are timed.
        String urlString = buildUrlString(request.url());
        // A timed event is recorded only when response.networkResponse() is non-null.
        if (response.networkResponse() != null) {
          RequestLogger.getInstance().logTimedStringEvent(eventName, urlString, endMS);
        }
        return response;
      } catch (Exception exception) {
        if (ErrorLogger.isLoggable("request")) {
          Log.e("request",
              String.format("%1$s\n%2$s\n RequestError!", request.url(),
                  SystemClock.elapsedRealtime() - startMs + "ms"), exception);
        }
        // Rethrows the same exception after logging so the caller's error handling sees the
        // original failure.
        throw exception;
      }
    }
  }
}
