package com.belvitor.inputmethod.keyboard.gif.service;

import android.content.Context;

import com.belvitor.constant.AppConstants;
import com.belvitor.model.keyboard.gif.thirdparty.GifResult;
import com.belvitor.request.RequestManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * GIF search through the Tenor API of RequestManager.
 */
public class GifService {
    private static final int PAGE_SIZE = 50;
    private static final GifService INSTANCE = new GifService();

    public static GifService getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a search in the locale of the context and returns its call, which the caller may
     * cancel. The callback runs on the main thread.
     */
    public Call<GifResult> searchGifs(Context context, String query, final GifCallback callback) {
        String locale = context.getResources().getConfiguration().locale.toString();
        Call<GifResult> call = RequestManager.getInstance().getTagsService()
                .searchGifsPos(AppConstants.appCode, query, locale, "medium", "minimal", "all", PAGE_SIZE, 0);
        call.enqueue(new Callback<GifResult>() {
            @Override
            public void onResponse(Call<GifResult> call, Response<GifResult> response) {
                if (response.isSuccessful()) {
                    callback.onGifResult(response.body());
                } else {
                    callback.onRequestFailed();
                }
            }

            @Override
            public void onFailure(Call<GifResult> call, Throwable t) {
                if (call.isCanceled()) {
                    callback.onRequestCancelled();
                } else {
                    callback.onRequestFailed();
                }
            }
        });
        return call;
    }

    public interface GifCallback {
        void onGifResult(GifResult gifResult);

        void onRequestFailed();

        void onRequestCancelled();
    }
}
