/*
 * Retrofit declaration of the auth-side endpoints: user dictionary backup and restore, weather,
 * upgrade config, token request and strategy config. RequestManager creates it with the second
 * cached client against the server URL plus the oauth path. Relative paths such as user/dict/fetch
 * therefore resolve under that prefix.
 */
package com.belvitor.request;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.belvitor.config.StrategyConfig;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.keyboard.weather.CurrentWeatherInfo;
import com.belvitor.model.userdict.BackupResult;
import com.belvitor.model.userdict.RestoreResult;
import com.belvitor.update.UpdateConfig;

/**
 * Every method returns a Call wrapped in ResultData, which the caller executes or enqueues.
 */
public interface MiscApi {


    @GET("user/dict/fetch")
    Call<ResultData<RestoreResult>> fetchUserDict(@Query("account") String account);

    /**
     * FormUrlEncoded puts account and dict in the POST body rather than the URL, so a large
     * serialized dictionary does not lengthen the request line.
     */
    @FormUrlEncoded
    @POST("user/dict/save")
    Call<ResultData<BackupResult>> saveUserDict(@Field("account") String account, @Field("dict") String dict);

    //当前天气条件
    @GET("weather/currentconditions")
    Call<ResultData<CurrentWeatherInfo>> getCurrentWeather(@Query("language") String language,
                                                           @Query("longitude") double longitude, @Query("latitude") double latitude);

    /**
     * Same path as the call above but without coordinates, so the server receives only the
     * language.
     */
    @GET("weather/currentconditions")
    Call<ResultData<CurrentWeatherInfo>> getWeatherByLanguage(@Query("language") String language);

    //升级
    @GET("keyboard/upgrade")
    Call<ResultData<UpdateConfig>> getUpgradeConfig(@Query("appkey") String appkey, @Query("package") String packageName,
                                                    @Query("model") String model, @Query("al") String al, @Query("version") int version,
                                                    @Query("channel") String channel, @Query("district") String district,
                                                    @Query("locale") String locale);


    /**
     * Although this is a POST, every value, client credentials included, travels as a query
     * parameter and no body is sent. A null string argument is left out of the URL.
     */
    @POST("token")
    Call<ResultData<BackupResult>> requestToken(@Query("country") String country, @Query("channel") String channel,
                                                @Query("phone") String phone,
                                                @Query("deviceid") String deviceId, @Query("nation") String nation,
                                                @Query("base_version") int baseVersion, @Query("client_id") String clientId,
                                                @Query("client_secret") String clientSecret, @Query("first_fetch") int firstFetch);

    /**
     * Shares country, channel, model, nation, base_version and first_fetch with the token request;
     * only the result type, StrategyConfig, differs.
     */
    @GET("cg")
    Call<ResultData<StrategyConfig>> getStrategyConfig(@Query("country") String country, @Query("channel") String channel,
                               @Query("model") String model,
                               @Query("nation") String nation, @Query("base_version") int baseVersionCode, @Query("first_fetch") int firstFetch);


}
