/*
 * Fetches current weather from the server and caches it in preferences as JSON.
 * fetchCurrentWeather runs at most once per hour, using device location when both location
 * permissions are granted. fetchWeatherIfStale runs once per calendar day and sends the locale
 * only. Both exit when the feature is off or networking is not permitted, and give the caller the
 * cached value when offline or not yet due. requestWeatherData stamps the fetch time, enqueues the
 * call, and on success notifies the callback, saves the cache and posts a refresh UI event.
 */
package com.belvitor.manager;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.common.config.FeatureFlags;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.keyboard.weather.CurrentWeatherInfo;
import com.belvitor.model.keyboard.weather.FutrueWeatherList;
import com.belvitor.request.RequestManager;
import com.belvitor.util.DateUtils;
import com.belvitor.util.LocationHelper;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PermissionUtils;
import com.belvitor.util.PrefUtils;

import java.io.IOException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class WeatherManager {

  private static WeatherManager instance = null;

  private WeatherLocationListener locationListener;
  /**
   * In memory only, starting at 0, so the first hourly check after process start always passes.
   */
  private long lastFetchTime;

  public static WeatherManager getInstance() {
    if (instance == null) {
      synchronized (WeatherManager.class) {
        if (instance == null) {
          instance = new WeatherManager();
        }
      }
    }
    return instance;
  }

  public void fetchCurrentWeather(Context context, WeatherCallback callback) {
    if (!FeatureFlags.weatherEnabled) {
      return;
    }

    if (!GdprManager.getInstance().isNetworkPermitted(AppContextHolder.getContext())) {
      return;
    }

    if (!NetworkUtils.isNetworkAvailable(context)) {
      if (callback != null) {
        callback.onCachedWeatherLoaded(loadCurrentWeather());
      }
      return;
    }

    long now = System.currentTimeMillis();
    // 60 * 60 * 1000 = 3,600,000 ms; a fetch 40 minutes ago returns the cache instead.
    if (now - lastFetchTime < 60 * 60 * 1000) {
      if (callback != null) {
        callback.onCachedWeatherLoaded(loadCurrentWeather());
      }
      return;
    }

    if (hasLocationPermission()) {
      // Removes the previous listener before creating a new one so only one listener receives
      // location updates.
      if (locationListener != null) {
        LocationHelper.removeLocationUpdates(context, locationListener);
        locationListener = null;
      }
      locationListener = new WeatherManager.WeatherLocationListener();
      locationListener.setContext(context);
      locationListener.setCallback(callback);
      LocationHelper.requestLocationUpdates(context, locationListener,
          new LocationHelper.LocationResultCallback() {
          });
    } else {
      // Without location permission the request sends only the locale code.
      requestWeatherData(null, callback);
    }
  }

  private void requestWeatherData(Location location , WeatherCallback callback) {
    // Stamped when the request starts rather than on success, so a failed request still blocks
    // fetchCurrentWeather for an hour.
    lastFetchTime = System.currentTimeMillis();
    retrofit2.Call<ResultData<CurrentWeatherInfo>> call = null;
    if (location != null) {
      call =
          RequestManager.getInstance().getMiscService().getCurrentWeather(getLocaleCode(), location.getLongitude(),
              location.getLatitude());
    } else {
      call = RequestManager.getInstance().getMiscService().getWeatherByLanguage(getLocaleCode());
    }
    call.enqueue(new RequestManager.ResponseCallback<ResultData<CurrentWeatherInfo>>() {
      @Override
      public void onSuccess(retrofit2.Response<ResultData<CurrentWeatherInfo>> response,
          ResultData<CurrentWeatherInfo> data) {
        // On success the callback is notified first, then the cache, weather type preference and
        // UI event are updated; a missing response or payload goes to onWeatherError.
        if (response != null && data != null) {
          if (data.data != null) {
            if (callback != null) {
              callback.onWeatherLoaded(data.data);
            }
            saveCurrentWeather(data.data);
            PrefUtils.putInt(AppContextHolder.getContext(),
                    "pref_current_weather_type", 0);
            EventBus.getDefault()
                    .post(new UiEvent(UiEvent.EventType.FUNCTION_REFERSH_WEATHER));
          } else {
            if (callback != null) {
              callback.onWeatherError();
            }
          }
        } else {
          if (callback != null) {
            callback.onWeatherError();
          }
        }
      }

      @Override
      public void onUnexpectedError(Throwable error) {
        if (callback != null) {
          callback.onWeatherError();
        }
      }
    });
  }

  /**
   * Returns "language-country", e.g. "fr-FR", or just the language when the country is empty;
   * "en-us" is returned when the language is empty or reading the locale throws.
   */
  private String getLocaleCode() {
    try {
      String language = Locale.getDefault().getLanguage();
      String country = Locale.getDefault().getCountry();
      if ("".equals(language) || "".equals(country)) {
        if (!"".equals(language)) {
          return language;
        }
      } else {
        return language + "-" + country;
      }
    } catch (Exception e) {
    }
    return "en-us";
  }

  public CurrentWeatherInfo getCurrentWeather() {
    return loadCurrentWeather();
  }

  public FutrueWeatherList getFutureWeather() {
    return loadFutureWeather();
  }

  /**
   * If serialization fails, data stays null and the previous cache is kept.
   */
  private void saveCurrentWeather(CurrentWeatherInfo info) {
    String data = null;
    try {
      data = LoganSquare
          .serialize(info, new ParameterizedType<CurrentWeatherInfo>() {
          });
    } catch (IOException e) {
      e.printStackTrace();
    }

    if (data != null) {
      PrefUtils.putString(AppContextHolder.getContext(),
              "pref_current_weather_info",
              data);
    }
  }

  /**
   * Returns null when nothing is stored or the stored JSON cannot be parsed.
   */
  private CurrentWeatherInfo loadCurrentWeather() {
    String data = null;
    CurrentWeatherInfo couponWrapper = null;
    data = PrefUtils.readString(AppContextHolder.getContext(), "pref_current_weather_info");
    if (data != null) {
      try {
        couponWrapper = LoganSquare
            .parse(data, new ParameterizedType<CurrentWeatherInfo>() {
            });
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return couponWrapper;
  }

  /**
   * Reads the five-day forecast from its own preference key; null when absent or unparsable.
   */
  private FutrueWeatherList loadFutureWeather() {
    String data = null;
    FutrueWeatherList futrueWeatherList = null;
    data = PrefUtils.readString(AppContextHolder.getContext(),
            "pref_futrue_five_day_weather_info");
    if (data != null) {
      try {
        futrueWeatherList = LoganSquare
            .parse(data, new ParameterizedType<FutrueWeatherList>() {
            });
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return futrueWeatherList;

  }

  private boolean hasLocationPermission() {
    boolean access_fine_ok = PermissionUtils.hasPermission(AppContextHolder.getContext(),
            Manifest.permission.ACCESS_FINE_LOCATION);

    boolean access_coarse_ok = PermissionUtils.hasPermission(AppContextHolder.getContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION);

    // Both fine and coarse permission are required before location is used.
    return access_fine_ok && access_coarse_ok;
  }

  /**
   * An inner class so it can reach the outer locationListener field; it removes itself on the
   * first fix, making each request one-shot.
   */
  private class WeatherLocationListener implements LocationListener {
    private Context context;

    private WeatherCallback callback;

    public void setContext(Context context){
      this.context = context;
    }

    public void setCallback(WeatherCallback callback){
      this.callback = callback;
    }

    @Override public void onLocationChanged(Location location) {
      if (locationListener != null) {
        LocationHelper.removeLocationUpdates(context, locationListener);
      }
      if (location == null) {
        return;
      }
      requestWeatherData(location, callback);
    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override public void onProviderEnabled(String provider) {
    }

    /**
     * Stops listening when the provider is disabled; the callback is not notified in that case.
     */
    @Override public void onProviderDisabled(String provider) {
      if (locationListener != null) {
        LocationHelper.removeLocationUpdates(context, locationListener);
      }
    }
  }

  public void fetchWeatherIfStale(Context context, WeatherCallback callback) {
    if (!FeatureFlags.dailyWeatherEnabled) {
      return;
    }

    if (!GdprManager.getInstance().isNetworkPermitted(AppContextHolder.getContext())) {
      return;
    }

    if (!NetworkUtils.isNetworkAvailable(context)) {
      if (callback != null) {
        callback.onCachedWeatherLoaded(loadCurrentWeather());
      }
      return;
    }

    // Without a stored date the request always goes ahead; otherwise the cache is returned unless
    // DateUtils.isDateBefore reports today before the stored date.
    if (PrefUtils.contains(context,
            "pref_fetch_current_weather_info_time")) {
      String time = PrefUtils.getString(context,
              "pref_fetch_current_weather_info_time", "");
      if (!DateUtils.isDateBefore(DateUtils.getCurrentDate(), time)) {
        if (callback != null) {
          callback.onCachedWeatherLoaded(loadCurrentWeather());
        }
        return;
      }
    }
    requestWeatherData(null,callback);
    // The date is saved when the request is enqueued, not when it succeeds, so a failed request
    // still counts for that day.
    PrefUtils.putString(context,
            "pref_fetch_current_weather_info_time",
            DateUtils.getCurrentDate());
  }

  /**
   * onCachedWeatherLoaded may receive null when no weather has been cached yet.
   */
  public interface WeatherCallback {
    void onWeatherLoaded(CurrentWeatherInfo info);
    void onWeatherError();
    void onCachedWeatherLoaded(CurrentWeatherInfo info);
  }
}
