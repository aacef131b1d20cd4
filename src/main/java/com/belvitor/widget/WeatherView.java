/*
 * Shows current weather in a keyboard panel and starts its own fetch. Construction inflates the
 * layout, puts it in the loading state and calls WeatherManager.fetchCurrentWeather with this view
 * as the callback. The three callbacks switch between the loading, data and error states by
 * toggling the progress bar, the data container and the error text. They fill the container
 * through bindWeather, which takes date and time from the device clock and the icon and
 * description from static code lists. Temperature and wind come from the given info, and the high
 * and low from the first entry of WeatherManager's future forecast.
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
import com.belvitor.manager.RequestLogger;
import com.belvitor.manager.WeatherManager;
import com.belvitor.model.keyboard.weather.CurrentWeatherInfo;
import com.belvitor.model.keyboard.weather.FutrueWeatherInfo;
import com.belvitor.model.keyboard.weather.FutrueWeatherList;
import com.belvitor.util.DateUtils;

import java.util.ArrayList;

public class WeatherView extends RelativeLayout implements WeatherManager.WeatherCallback {

    private LayoutInflater inflater;

    private ProgressBar progressBar;

    /**
     * Hidden with INVISIBLE rather than GONE, so it keeps its space in the layout while hidden.
     */
    private View container;

    private TextView dateView;

    private TextView timeView;

    private ImageView iconView;

    private TextView temperatureView;

    private TextView statusView;


    private TextView temperatureIntervalView;

    private TextView windView;

    private TextView descView;

    private TextView errorView;

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_weather, this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        container = findViewById(R.id.container);
        dateView = (TextView) findViewById(R.id.tv_date);
        timeView = (TextView) findViewById(R.id.tv_time);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        temperatureView = (TextView) findViewById(R.id.tv_temperature);
        statusView = (TextView) findViewById(R.id.tv_weather_status);
        temperatureIntervalView = (TextView) findViewById(R.id.tv_temperature_interval);
        windView = (TextView) findViewById(R.id.tv_wind);
        descView = (TextView) findViewById(R.id.tv_desc);
        errorView = (TextView) findViewById(R.id.tv_error);

        // The loading state is set before the fetch, so any callback, even one made during the
        // fetch call, decides the final state.
        progressBar.setVisibility(VISIBLE);
        container.setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);

        // Each new view starts its own fetch; results come back through the three callback methods
        // below.
        WeatherManager.getInstance().fetchCurrentWeather(context, this);
    }

    @Override
    public void onWeatherLoaded(CurrentWeatherInfo currentWeatherInfo) {
        // Enters the data state unconditionally. A null info keeps the container's previous texts,
        // since bindWeather skips null.
        progressBar.setVisibility(GONE);
        container.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        bindWeather(currentWeatherInfo);
    }

    @Override
    public void onCachedWeatherLoaded(CurrentWeatherInfo cachedWeatherInfo) {
        // A null cache leaves nothing to show, so the error text is shown instead.
        if (cachedWeatherInfo != null) {
            progressBar.setVisibility(GONE);
            container.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);
            bindWeather(cachedWeatherInfo);
        } else {
            progressBar.setVisibility(GONE);
            container.setVisibility(INVISIBLE);
            errorView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onWeatherError() {
        // Falls back to any current weather WeatherManager still holds; the error state is shown
        // only when there is none.
        if (WeatherManager.getInstance().getCurrentWeather() != null) {
            progressBar.setVisibility(GONE);
            container.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);
            bindWeather(WeatherManager.getInstance().getCurrentWeather());
        } else {
            progressBar.setVisibility(GONE);
            container.setVisibility(INVISIBLE);
            errorView.setVisibility(VISIBLE);
        }

        // The error is logged in both branches.
        RequestLogger.getInstance().logEventWithFlags("weather_fetch_error", 2);
    }

    /**
     * Every part is optional: a null info, sub-object or forecast leaves the matching view with
     * its previous text.
     */
    private void bindWeather(CurrentWeatherInfo currentWeatherInfo) {
        if (currentWeatherInfo != null) {
            // One timestamp feeds both strings so date and time agree. The pattern hh:mm a gives
            // 12-hour time with a marker, e.g. five past two in the afternoon becomes 02:05 PM.
            final long currentTimeMillis = System.currentTimeMillis();
            dateView.setText(DateUtils.formatDateWithPattern(currentTimeMillis,
                    "yyyy/MM/dd"));
            final StringBuffer timeStrBuffer = new StringBuffer();
            timeStrBuffer.append(DateUtils.formatDateWithPattern(currentTimeMillis,
                    "hh:mm a"));
            timeView.setText(timeStrBuffer);
            statusView.setText(currentWeatherInfo.iconPhrase);

            final int weatherIconType = currentWeatherInfo.weatherIconType;
            // The first list holding the code wins, and the lists share no code. A code in none of
            // them, such as 9 or 10, leaves the icon and description as they were.
            if (sunCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_sun);
                descView.setText(R.string.weather_desc3);
            } else if (overcastCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_overcast);
                descView.setText(R.string.weather_desc1);
            } else if (partlyCloudyCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_partly_cloudy);
                descView.setText(R.string.weather_desc1);
            } else if (mistCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_mist);
                descView.setText(R.string.weather_desc2);
            } else if (rainCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_rain);
                descView.setText(R.string.weather_desc2);
            } else if (windCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_wind);
                descView.setText(R.string.weather_desc1);
            } else if (snowCodes.contains(weatherIconType)) {
                iconView.setImageResource(R.drawable.icon_snow);
                descView.setText(R.string.weather_desc2);
            }

            // Builds value, degree sign, then unit: 23 with C gives 23°C.
            if (currentWeatherInfo.temperature != null) {
                final StringBuffer temperatureStrBuffer = new StringBuffer();
                temperatureStrBuffer.append(currentWeatherInfo.temperature.value)
                        .append("°").append(currentWeatherInfo.temperature.unit);
                temperatureView.setText(temperatureStrBuffer);
            }

            // Speed value and unit are joined with no space, and the direction follows after one.
            // Speed 10, km/h and NE give 10km/h NE; with no speed, the text starts with the space.
            if (currentWeatherInfo.wind != null) {
                final StringBuffer windStrBuffer = new StringBuffer();
                if (currentWeatherInfo.wind.speed != null) {
                    windStrBuffer.append(currentWeatherInfo.wind.speed.value);
                    windStrBuffer.append(currentWeatherInfo.wind.speed.unit);
                }
                if (currentWeatherInfo.wind.direction != null) {
                    windStrBuffer.append(" ").append(currentWeatherInfo.wind.direction.localized);
                }
                windView.setText(windStrBuffer);
            }

            // The high and low come from the first forecast entry, not from currentWeatherInfo,
            // and need all three temperature parts present.
            final FutrueWeatherList futureWeatherInfo = WeatherManager.getInstance().getFutureWeather();
            if (futureWeatherInfo != null && futureWeatherInfo.futrueWeatherInfoList
                    != null && futureWeatherInfo.futrueWeatherInfoList.size() > 0) {
                final FutrueWeatherInfo headerInfo = futureWeatherInfo.futrueWeatherInfoList.get(0);
                if (headerInfo.temperature != null
                        && headerInfo.temperature.maximum != null &&
                        headerInfo.temperature.minimum != null) {
                    final StringBuffer temperatureIntervalStrBuffer = new StringBuffer();
                    // Only the maximum's unit is used: max 28, min 19 and unit C give 28/19°C.
                    temperatureIntervalStrBuffer.append(headerInfo.temperature.maximum.value).append("/")
                            .append(headerInfo.temperature.minimum.value).append("°")
                            .append(headerInfo.temperature.maximum.unit);
                    temperatureIntervalView.setText(temperatureIntervalStrBuffer);
                }
            }
        }
    }

    //晴天
    public static ArrayList<Integer> sunCodes = new ArrayList<Integer>();
    //几云
    public static ArrayList<Integer> overcastCodes = new ArrayList<Integer>();
    //晴间多云
    public static ArrayList<Integer> partlyCloudyCodes = new ArrayList<Integer>();
    //雾。霾
    public static ArrayList<Integer> mistCodes = new ArrayList<Integer>();
    //雨天
    public static ArrayList<Integer> rainCodes = new ArrayList<Integer>();
    //风
    public static ArrayList<Integer> windCodes = new ArrayList<Integer>();
    //雪
    public static ArrayList<Integer> snowCodes = new ArrayList<Integer>();

    static {
        // The lists are public, static and mutable, and are filled once when the class loads.
        // bindWeather tests membership with contains, which boxes the int code.
        sunCodes.add(1);
        sunCodes.add(2);
        sunCodes.add(3);
        sunCodes.add(5);
        sunCodes.add(21);
        sunCodes.add(30);
        sunCodes.add(33);
        sunCodes.add(34);

        overcastCodes.add(8);
        overcastCodes.add(31);
        overcastCodes.add(35);

        partlyCloudyCodes.add(4);
        partlyCloudyCodes.add(6);
        partlyCloudyCodes.add(7);
        partlyCloudyCodes.add(20);
        partlyCloudyCodes.add(36);
        partlyCloudyCodes.add(37);
        partlyCloudyCodes.add(38);
        partlyCloudyCodes.add(43);

        mistCodes.add(11);

        rainCodes.add(12);
        rainCodes.add(13);
        rainCodes.add(14);
        rainCodes.add(15);
        rainCodes.add(16);
        rainCodes.add(17);
        rainCodes.add(18);
        rainCodes.add(26);
        rainCodes.add(39);
        rainCodes.add(40);
        rainCodes.add(41);
        rainCodes.add(42);

        windCodes.add(32);

        snowCodes.add(19);
        snowCodes.add(22);
        snowCodes.add(23);
        snowCodes.add(24);
        snowCodes.add(25);
        snowCodes.add(29);
        snowCodes.add(44);
    }

}
