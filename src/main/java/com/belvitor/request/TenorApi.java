/*
 * Declares the Retrofit endpoints for Tenor's GIF service: category listing, search, paged search
 * and trending. Each method returns a Call that the caller must execute or enqueue before any
 * request is sent. The API key, locale and content filter are plain query parameters on every
 * method, so callers supply them on each request. The base URL comes from the Retrofit instance
 * that creates this interface.
 */
package com.belvitor.request;

import com.belvitor.model.keyboard.gif.thirdparty.GifResult;
import com.belvitor.model.tenor.TenorCategoryObject;
import com.belvitor.model.tenor.TenorCategoryResultData;
import com.belvitor.model.tenor.TenorGifObject;
import com.belvitor.model.tenor.TenorGifResultData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TenorApi {

    @GET("categories")
    Call<TenorCategoryResultData<TenorCategoryObject>> fetchCategories(
            @Query("key") String key,
            @Query("locale") String locale,
            @Query("contentfilter") String contentfilter
    );

    @GET("search")
    Call<TenorGifResultData<TenorGifObject>> searchGifs(
            @Query("key") String key,
            @Query("locale") String locale,
            @Query("q") String query,
            @Query("media_filter") String mediaFilter,
            @Query("contentfilter") String contentfilter,
            @Query("limit") int limitPerPage
    );

    /**
     * Uses the same search endpoint as searchGifs but deserializes into GifResult, and adds an
     * aspect ratio range and a numeric pos offset for paging. limitPerPage and position are ints,
     * so they are always sent, even as 0.
     */
    @GET("search")
    Call<GifResult> searchGifsPos(
            @Query("key") String key,
            @Query("q") String query,
            @Query("locale") String locale,
            @Query("contentfilter") String contentfilter,
            @Query("media_filter") String mediaFilter,
            @Query("ar_range") String ratio,
            @Query("limit") int limitPerPage,
            @Query("pos") int position
    );

    /**
     * Takes the same parameters as searchGifs except the search text.
     */
    @GET("trending")
    Call<TenorGifResultData<TenorGifObject>> fetchTrending(
            @Query("key") String key,
            @Query("locale") String locale,
            @Query("media_filter") String mediaFilter,
            @Query("contentfilter") String contentfilter,
            @Query("limit") int limitPerPage
    );
}
