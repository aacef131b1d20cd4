/*
 * OkHttp interceptor that logs each request's path, parses its query string into a map and asks
 * findResponse for a locally built response. When findResponse returns null, the unchanged request
 * goes on through the chain, and the shown findResponse always returns null.
 */
package com.belvitor.request.interceptor;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ParamInterceptor implements Interceptor {

    public static final String TAG = "a";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        String path = originalRequest.url().uri().getPath();
        Log.d(TAG, "intercept: path=" + path);
        // The parsed parameters go to findResponse so that a local response could be chosen by
        // path and parameter values.
        Map<String, String> params = parseQuery(originalRequest.url().url());

        Response response = findResponse(chain, path, params);

        if (null == response) {
            Log.i(TAG, "intercept: null == response");
            // Proceeding with originalRequest unchanged means the URL, headers and body reach the
            // network exactly as built.
            response = chain.proceed(originalRequest);
        }

        return response;
    }

    // No local response is provided; the request always goes on through the chain.
    private Response findResponse(Chain chain, String path, Map<String, String> params) {
        return null;
    }

    /**
     * Splits the raw query on '&', then splits each pair at its first '=' and URL-decodes both
     * sides as UTF-8. For example, ?a=1&b=x%20y gives {a=1, b=x y}, and "k=b=c" gives key k with
     * value "b=c". A repeated key keeps its first insertion position but takes the last value. A
     * URL with no query yields an empty map.
     */
    public static Map<String, String> parseQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        String query = url.getQuery();
        if (query == null) {
            return query_pairs;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }
}
