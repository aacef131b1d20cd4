package com.belvitor.request;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's own User-Agent (RequestManager.getUserAgent) with every request.
 */
public class UserAgentInterceptor implements Interceptor {

    private final Context context;

    public UserAgentInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("User-Agent", RequestManager.getUserAgent(context))
                .build();
        return chain.proceed(request);
    }
}
