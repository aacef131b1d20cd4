package com.belvitor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Network state, screen and device facts. The methods without a Context use the application
 * context.
 */
public class NetworkUtils {

    /**
     * EU and EEA countries plus the United Kingdom and Switzerland.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    // ---- network ----

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isAvailable() {
        return isConnected(AppContextHolder.getContext());
    }

    private static boolean isConnectedType(int type) {
        NetworkInfo info = activeNetwork(AppContextHolder.getContext());
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isWifiConnected() {
        return isConnectedType(ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected() {
        return isConnectedType(ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isEthernetConnected() {
        return isConnectedType(ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * ConnectivityManager type of the connected network (1 wifi, 0 mobile), -1 when offline.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * The connected network's type name, e.g. "WIFI" or "MOBILE"; "NONE" when offline.
     */
    public static String getNetworkStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    /**
     * The SIM operator's MCC+MNC, empty when there is no SIM.
     */
    public static String getCarrierCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getUserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * From the device locale's country.
     */
    public static boolean isGdprRegion(Context context) {
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
    }

    // ---- theme packages ----

    /**
     * Theme packs are downloaded as .7z archives and extracted, not used as single files.
     */
    public static boolean useDirectThemeFile() {
        return false;
    }

    /**
     * Whether theme download urls are rewritten from .7z to .apk; true exactly when packs are
     * used as downloaded files.
     */
    public static boolean useApkPackages() {
        return useDirectThemeFile();
    }

    public static boolean shouldUseApk() {
        return useDirectThemeFile();
    }

    // ---- screen ----

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * Full display width, system bars included.
     */
    public static int getDisplayWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /**
     * Full display height, system bars included.
     */
    public static int getDisplayHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    /**
     * Screen width over the shorter screen side: 1 in portrait, the aspect ratio (e.g. 1.78) in
     * landscape.
     */
    public static float getScreenRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (float) metrics.widthPixels / Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static float getWidthScale(Context context) {
        return getScreenRatio(context);
    }

    public static float getKeyScale(Context context) {
        return getScreenRatio(context);
    }

    public static int getStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The top of the view's parent on screen, to turn screen positions into margins in that
     * parent; 0 without a parent.
     */
    public static int getViewOffset(View view) {
        if (!(view.getParent() instanceof View)) {
            return 0;
        }
        int[] location = new int[2];
        ((View) view.getParent()).getLocationOnScreen(location);
        return location[1];
    }

    /**
     * The menu, the theme panel and the toolbar panel cover the whole keyboard area: strip plus
     * keyboard.
     */
    public static int getMenuHeight(Context context) {
        return KeyboardUiHelper.getKeyboardTotalHeight();
    }

    public static int getPanelHeight(Context context) {
        return KeyboardUiHelper.getKeyboardTotalHeight();
    }

    public static int getToolbarHeight(Context context) {
        return KeyboardUiHelper.getKeyboardTotalHeight();
    }

    // ---- device ----

    /**
     * Smallest screen width of 600dp or more.
     */
    public static boolean isPad() {
        return AppContextHolder.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletDevice() {
        return isPad();
    }

    /**
     * Devices that report a hinge angle sensor.
     */
    public static boolean isFoldDevice() {
        return AppContextHolder.getContext().getPackageManager()
                .hasSystemFeature("android.hardware.sensor.hinge_angle");
    }

    public static boolean isAndroidPOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Releases before Lollipop, where view tinting is limited.
     */
    public static boolean isLegacyMode() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isTintRestricted() {
        return isLegacyMode();
    }

    public static boolean isLowMemoryDevice() {
        ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /**
     * PopupWindow.setClippingEnabled is available on every supported release.
     */
    public static boolean isUnclippedPopupSupported() {
        return true;
    }

    public static boolean isHardwareKeyboardAttached() {
        Configuration config = AppContextHolder.getContext().getResources().getConfiguration();
        return config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    /**
     * The soft keyboard is shown on its own unless a hardware keyboard is in use.
     */
    public static boolean shouldAutoShowKeyboard() {
        return !isHardwareKeyboardAttached();
    }

    // ---- text and emoji ----

    public static boolean isValidText(String text) {
        return FontUtils.canDisplay(text);
    }

    /**
     * Whether the system font draws the Unicode 8 emoji (e.g. U+1F917).
     */
    public static boolean supportsEightEmoji() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && new Paint().hasGlyph("\uD83E\uDD17");
    }

    /**
     * The recent-emoji history is part of every build.
     */
    public static boolean isHistoryFeatureOn() {
        return true;
    }

    public static boolean isHistoryAvailable() {
        return true;
    }

    public static boolean isHistoryEnabled() {
        return true;
    }
}
