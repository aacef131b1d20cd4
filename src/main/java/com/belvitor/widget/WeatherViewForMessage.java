/*
 * Shows the current weather in a message-style row: time, condition icon, temperature and status
 * phrase. On inflation it shows a progress bar. It then either fills the views at once from
 * WeatherManager's current weather or asks WeatherManager to fetch, with this view as the
 * callback. The three callbacks switch between the progress, content and error states, fall back
 * to the current weather on error, and hide the whole view when nothing is available. Each display
 * outcome goes through reportState, and the static code lists decide which drawable an icon code
 * maps to.
 */
package com.belvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.manager.RequestLogger;
import com.belvitor.manager.WeatherManager;
import com.belvitor.model.keyboard.weather.CurrentWeatherInfo;
import com.belvitor.util.DateUtils;

import java.util.ArrayList;

public class WeatherViewForMessage extends RelativeLayout implements WeatherManager.WeatherCallback {
    private ProgressBar progressBar;
    private View container;
    private TextView timeView;
    private ImageView iconView;
    private TextView temperatureView;
    private TextView statusView;
    private TextView errorView;
    private LayoutInflater inflater;

    /**
     * Filled once in the static block. updateViews checks these lists in declaration order and
     * uses the first one that contains the code.
     */
    public static ArrayList<Integer> sunIconCodes = new ArrayList<>();
    public static ArrayList<Integer> overcastIconCodes = new ArrayList<>();
    public static ArrayList<Integer> partlyCloudyIconCodes = new ArrayList<>();
    public static ArrayList<Integer> mistIconCodes = new ArrayList<>();
    public static ArrayList<Integer> rainIconCodes = new ArrayList<>();
    public static ArrayList<Integer> windIconCodes = new ArrayList<>();
    public static ArrayList<Integer> snowIconCodes = new ArrayList<>();

    public WeatherViewForMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WeatherViewForMessage(Context context, AttributeSet attrs, int defStyleAttr) {        
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    private void initViews(Context context) {
        // LayoutInflater.from is a static method, so it is resolved by the class and does not read
        // the field's current value.
        inflater = inflater.from(context);
        // Inflates the layout with this view as parent, so the findViewById calls below search its
        // new children.
        inflater.inflate(R.layout.layout_weather_for_message, this);
        progressBar = findViewById(R.id.progress);
        container = findViewById(R.id.container);
        timeView = findViewById(R.id.tv_time);
        iconView = findViewById(R.id.iv_icon);
        temperatureView = findViewById(R.id.tv_temperature);
        statusView = findViewById(R.id.tv_weather_status);
        errorView = findViewById(R.id.tv_error);

        progressBar.setVisibility(VISIBLE);
        // INVISIBLE keeps the content's space in the layout while the progress bar shows.
        container.setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);
        CurrentWeatherInfo currentWeather = WeatherManager.getInstance().getCurrentWeather();
        if (currentWeather != null) {// weather already available
            progressBar.setVisibility(GONE);
            container.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);
            updateViews(currentWeather);
        }else {
            // Results arrive through the WeatherCallback methods of this view.
            WeatherManager.getInstance().fetchWeatherIfStale(context, this);
        }
    }

    @Override
    public void onWeatherLoaded(CurrentWeatherInfo weatherInfo) {
        progressBar.setVisibility(GONE);
        container.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        updateViews(weatherInfo);
    }

    @Override
    public void onCachedWeatherLoaded(CurrentWeatherInfo weatherInfo) {
        // A null cached result hides the whole view and reports the state "hiden". The error text
        // is made visible but sits inside this view, which is now gone.
        if (weatherInfo != null) {
            progressBar.setVisibility(GONE);
            container.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);
            updateViews(weatherInfo);
        } else {
            // nothing to display, hide it
            progressBar.setVisibility(GONE);
            container.setVisibility(INVISIBLE);
            errorView.setVisibility(VISIBLE);
            setVisibility(View.GONE);
            reportState("hiden");
        }
    }

    @Override
    public void onWeatherError() {
        // Falls back to the weather WeatherManager already holds, so an error after an earlier
        // success still shows that data. The error event is logged in both cases.
        if (WeatherManager.getInstance().getCurrentWeather() != null) {
            progressBar.setVisibility(GONE);
            container.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);
            updateViews(WeatherManager.getInstance().getCurrentWeather());
        } else {
            // nothing to display, hide it
            progressBar.setVisibility(GONE);
            container.setVisibility(INVISIBLE);
            errorView.setVisibility(VISIBLE);
            setVisibility(View.GONE);
            reportState("hiden");
        }
        RequestLogger.getInstance().logEventWithFlags("weather_fetch_error", 2);
    }

    private void updateViews(CurrentWeatherInfo data) {
        // The "show" state is reported even when data is null, in which case no view changes.
        reportState("show");
        if (data != null) {
            // The time shown is the moment of this update, not a time taken from the weather data.
            // The pattern "a hh:mm" gives the AM/PM marker and then 12-hour time, for example PM
            // 03:07.
            long updateTimeInMillis = System.currentTimeMillis();
            StringBuffer timeBuffer = new StringBuffer();
            timeBuffer.append(DateUtils.formatDateWithPattern(updateTimeInMillis, "a hh:mm"));
            timeView.setText(timeBuffer);

            statusView.setText(data.iconPhrase);

            int weatherIconType = data.weatherIconType;
            // A code that is in none of the lists leaves the previous icon in place.
            if (sunIconCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_sun);
            } else if (overcastIconCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_overcast);
            } else if (partlyCloudyIconCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_partly_cloudy);
            } else if (mistIconCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_mist);
            } else if (rainIconCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_rain);
            } else if (windIconCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_wind);
            } else if (snowIconCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_snow);
            }

            // Without a temperature the old text stays. Otherwise the value, degree sign and unit
            // are joined, so 21 and C give 21°C.
            if (data.temperature != null){
                StringBuffer temperatureBuffer = new StringBuffer();
                temperatureBuffer.append(data.temperature.value)
                        .append("°")
                        .append(data.temperature.unit);
                temperatureView.setText(temperatureBuffer);
            }
        }
    }

    private void reportState(String state){
        // The same state is sent to EventBridge.endEvent and, as the "states" parameter, to
        // RequestLogger under the concatenated name weatherweather_item.
        Analytics.EventParams params = Analytics.newParams();
        params.put("states", state);
        EventBridge.endEvent(AppContextHolder.getContext(), "weather", "weather_item", state);
        RequestLogger.getInstance().logEventWithBundleAndFlags("weather"+"weather_item",params.build(),2);
    }

    static {
        /* 1-3, 5, 21, 30, 33, 34 sunny */
        sunIconCodes.add(1);
        // No code appears in more than one list, so the check order in updateViews never changes
        // the chosen icon.
        sunIconCodes.add(2);
        sunIconCodes.add(3);
        sunIconCodes.add(5);
        sunIconCodes.add(21);
        sunIconCodes.add(30);
        sunIconCodes.add(33);
        sunIconCodes.add(34);
        /* 8, 31, 35 overcast */
        overcastIconCodes.add(8);
        overcastIconCodes.add(31);
        overcastIconCodes.add(35);
        /* 4, 6, 7, 20, 36-38, 43 partly cloudy */
        partlyCloudyIconCodes.add(4);
        partlyCloudyIconCodes.add(6);
        partlyCloudyIconCodes.add(7);
        partlyCloudyIconCodes.add(20);
        partlyCloudyIconCodes.add(36);
        partlyCloudyIconCodes.add(37);
        partlyCloudyIconCodes.add(38);
        partlyCloudyIconCodes.add(43);
        /* 11 mist */
        mistIconCodes.add(11);
        /* 12-18, 26, 39-42 rain */
        rainIconCodes.add(12);
        rainIconCodes.add(13);
        rainIconCodes.add(14);
        rainIconCodes.add(15);
        rainIconCodes.add(16);
        rainIconCodes.add(17);
        rainIconCodes.add(18);
        rainIconCodes.add(26);
        rainIconCodes.add(39);
        rainIconCodes.add(40);
        rainIconCodes.add(41);
        rainIconCodes.add(42);
        /* 32 wind */
        windIconCodes.add(32);
        /* 19, 22-25, 29, 44 snow */
        snowIconCodes.add(19);
        snowIconCodes.add(22);
        snowIconCodes.add(23);
        snowIconCodes.add(24);
        snowIconCodes.add(25);
        snowIconCodes.add(29);
        snowIconCodes.add(44);
    }

}
