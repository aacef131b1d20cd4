/*
 * Declares the app server's GET endpoints for Retrofit: pinyin lookups, user info, sticker
 * categories and search, dictionary download, the GDPR authorization config, and home, theme and
 * emoji catalogue data. RequestManager builds the implementation against the admin tags base URL,
 * using the shared cached OkHttp client and the LoganSquare converter. Each method returns an
 * unexecuted Call, which the caller runs with execute or enqueue, often with a
 * RequestManager.ResponseCallback.
 */
package com.belvitor.request;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import com.belvitor.model.GDPRConfig;
import com.belvitor.model.app.DictDownloadData;
import com.belvitor.model.app.Emoji;
import com.belvitor.model.app.EmojiList;
import com.belvitor.model.app.LayoutList;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.app.Theme;
import com.belvitor.model.app.ThemeList;
import com.belvitor.model.keyboard.OnlineStickerObject;
import com.belvitor.model.keyboard.sticker.StickerCategory;
import com.belvitor.model.pinyin.Ci;
import com.belvitor.model.pinyin.IdIom;
import com.belvitor.model.pinyin.Result;
import com.belvitor.model.pinyin.Word;

/**
 * Paths are relative, so they resolve under the base URL's trailing slash.
 */
public interface AppApi {


    /**
     * The three pin_yin_info methods send the same path and query. Only the declared result type
     * differs, so the converter reads the body as Word, IdIom or Ci depending on which method is
     * called. type is a boxed Integer, and Retrofit leaves a null query value out of the URL.
     */
    @GET("pin_yin_info")
    Call<Result<Word>> getPinyinWord(@Query("type") Integer type, @Query("keyWord") String keyWord);

    @GET("pin_yin_info")
    Call<Result<IdIom>> getPinyinIdiom(@Query("type") Integer type, @Query("keyWord") String keyWord);

    @GET("pin_yin_info")
    Call<Result<Ci>> getPinyinCi(@Query("type") Integer type, @Query("keyWord") String keyWord);

    @GET("user_info")
    Call<Result<Ci>> getUserInfo(@Query("uuid") String uuid, @Query("ip") String ip);

    /**
     * A request max-age=0 makes OkHttp's disk cache revalidate with the server instead of serving
     * a stored copy. The maui variant below sends no such header and can be answered from the
     * cache.
     */
    @GET("sticker/categories")
    @Headers("Cache-Control: max-age=0")
    Call<ResultData<StickerCategory.CategoriesList>> getStickerCategories(@Query("appPkgName") String appPkgName, @Query("locale") String locale, @Query("is_offline") int is_offlin);

    /**
     * The int flags are always sent because primitives cannot be null. The locale strings are
     * dropped from the URL when null.
     */
    @GET("dicts/download")
    Call<ResultData<DictDownloadData>> getDictDownload(@Query("toDownLocale") String toDownLocale, @Query("usingLocale") String usingLocale, @Query("usingVersion") int usingVersion, @Query("engineType") int engineType, @Query("engineVersion") int engineVersion, @Query("dictType") int dictType, @Query("isABTest") int isABTest, @Query("isABTestDict") int isABTestDict, @Query("keyboardType") int keyboardType);

    @GET("sticker/search")
    Call<ResultData<OnlineStickerObject.Stickers>> searchStickers(@Query("query") String query, @Query("locale") String locale, @Query("shuffle") int shuffle, @Query("field") String field, @Query("is_offline") int is_offline);

    @GET("sticker/categories")
    Call<ResultData<StickerCategory.CategoriesList>> getStickerCategoriesByMaui(@Query("appPkgName") String appPkgName, @Query("locale") String locale, @Query("maui") String maui, @Query("is_offline") int is_offlin);

    /**
     * Both version values go out as strings. The result is the GDPR config wrapped in ResultData.
     */
    @GET("users/authorization")
    Call<ResultData<GDPRConfig>> getGdprConfig(@Query("versionName") String versionName, @Query("versionCode") String versionCode,
                                               @Query("locale") String locale, @Query("timeZone") String timeZone,
                                               @Query("nation") String nation);

    /**
     * The pre-home, pre-categories and pre-resource endpoints all carry the channel query. Lists
     * come back as LayoutList, ThemeList or EmojiList, and single items are fetched by theme or
     * emoji key.
     */
    @GET("pre-home/page")
    Call<ResultData<LayoutList>> getHomeLayout(@Query("channel") String channel);

    @GET("pre-categories/all-themes")
    Call<ResultData<ThemeList>> getAllThemes(@Query("channel") String channel);

    @GET("pre-categories/themes")
    Call<ResultData<ThemeList>> getThemesByCategory(@Query("categoryKey") String categoryKey, @Query("channel") String channel);

    @GET("pre-resource/theme")
    Call<ResultData<Theme>> getTheme(@Query("themeKey") String themeKey, @Query("channel") String channel);

    @GET("pre-home/theme/page")
    Call<ResultData<LayoutList>> getThemePageLayout(@Query("channel") String channel);

    @GET("pre-resource/emojis")
    Call<ResultData<EmojiList>> getEmojiList(@Query("channel") String channel);

    @GET("pre-resource/emoji")
    Call<ResultData<Emoji>> getEmoji(@Query("emojiKey") String emojiKey, @Query("channel") String channel);
}
