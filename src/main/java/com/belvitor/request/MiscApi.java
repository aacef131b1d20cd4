package com.belvitor.request;

import c.a.e_2;
import c.a.f;
import c.a.o;
import c.a.t;

import com.belvitor.config.StrategyConfig;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.keyboard.weather.CurrentWeatherInfo;
import com.belvitor.model.userdict.BackupResult;
import com.belvitor.model.userdict.RestoreResult;
import com.belvitor.update.UpdateConfig;

public interface MiscApi {


    @f(a = "user/dict/fetch")
    c.b_2<ResultData<RestoreResult>> fetchUserDict(@t(a = "account") String account);

    @e_2
    @o(a = "user/dict/save")
    c.b_2<ResultData<BackupResult>> saveUserDict(@c.a.c_2(a = "account") String account, @c.a.c_2(a = "dict") String dict);

    //当前天气条件
    @f(a = "weather/currentconditions")
    c.b_2<ResultData<CurrentWeatherInfo>> getCurrentWeather(@t(a = "language") String language,
                                                           @t(a = "longitude") double longitude, @t(a = "latitude") double latitude);

    @f(a = "weather/currentconditions")
    c.b_2<ResultData<CurrentWeatherInfo>> getWeatherByLanguage(@t(a = "language") String language);

    //升级
    @f(a = "keyboard/upgrade")
    c.b_2<ResultData<UpdateConfig>> getUpgradeConfig(@t(a = "appkey") String appkey, @t(a = "package") String packageName,
                                                    @t(a = "model") String model, @t(a = "al") String al, @t(a = "version") int version,
                                                    @t(a = "channel") String channel, @t(a = "district") String district,
                                                    @t(a = "locale") String locale);


    @o(a = "token")
    c.b_2<ResultData<BackupResult>> requestToken(@t(a = "country") String country, @t(a = "channel") String channel,
                                                @t(a = "phone") String phone,
                                                @t(a = "deviceid") String deviceId, @t(a = "nation") String nation,
                                                @t(a = "base_version") int baseVersion, @t(a = "client_id") String clientId,
                                                @t(a = "client_secret") String clientSecret, @t(a = "first_fetch") int firstFetch);

    @f(a = "cg")
    c.b_2<ResultData<StrategyConfig>> getStrategyConfig(@t(a = "country") String country, @t(a = "channel") String channel,
                               @t(a = "model") String model,
                               @t(a = "nation") String nation, @t(a = "base_version") int baseVersionCode, @t(a = "first_fetch") int firstFetch);


}
