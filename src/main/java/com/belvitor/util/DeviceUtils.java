/*
 * Gathers device and locale facts: country, language, time zone name, SIM country, system
 * properties, installed packages and whether the focused editor belongs to one package. It also
 * builds query strings from maps, and maps a few locale codes to custom codes, with
 * remapLocaleCode and normalizeLocale handling "myz" in opposite directions. The only shared state
 * is one static cached string.
 */
package com.belvitor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceUtils {
    /**
     * Static cache for getAdaptiveString; once it is non-empty it is never recomputed while the
     * process lives.
     */
    private static String adaptiveString;
    public static String getCountryCode() {
        String locale = "US";
        try {
            // Only an exception brings back the "US" fallback; an empty country from the locale is
            // returned as is.
            locale = Locale.getDefault().getCountry();
        } catch (Exception e) {
        }
        return locale;
    }

    /**
     * Returns PackageManager's list when that call succeeds; otherwise it parses shell output, and
     * the two paths request package details with different flags.
     */
    public static List<PackageInfo> getInstalledPackageList(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        }
        // Fall back to listing the packages through the shell command
        List packages = new ArrayList();
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("pm list packages");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Each shell line has a prefix before the first colon, and the name after it is
                // looked up with flags 1. Any failure ends the loop, so only the packages gathered
                // so far are returned.
                PackageInfo packageInfo = packageManager.getPackageInfo(line.substring(line.indexOf(':') + 1), 1);
                packages.add(packageInfo);
            }
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed and the process destroyed even when a lookup fails partway.
            FileUtils.closeQuietly(bufferedReader);
            if (process != null) {
                process.destroy();
            }
        }
        return packages;

    }

    /**
     * Later calls ignore the passed resource ids and return the cached string; a null context
     * returns whatever is cached, which may be null.
     */
    public static String getAdaptiveString(Context context, int largeResId, int smallResId) {
        // Picks the resource by screen size once and caches the result
        if (context != null && TextUtils.isEmpty(adaptiveString)) {
            if (NetworkUtils.getScreenWidth(context) >= 720) {
                adaptiveString = context.getString(largeResId);
            } else {
                adaptiveString = context.getString(smallResId);
            }
        }
        return adaptiveString;
    }

    public static String appendQueryParams(String url, Map<String, String> extraParams) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (extraParams.size() == 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // A "?" anywhere in the URL means a query already exists, so new pairs start with "&". For
        // example "a" with {product=k} becomes "a?product=k", and "a?x=1" becomes
        // "a?x=1&product=k".
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        int i = 0;
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            if (i > 0) {
                sb.append("&");
            }
            try {
                // Keys and values are percent-encoded as UTF-8, and pairs follow the map's
                // iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            i++;
        }
        return sb.toString();
    }

    public static String buildStatUrl(String url, String productKey) {
        // HashMap has no fixed order, so the three parameters may appear in any order.
        Map<String, String> params = new HashMap<>();
        params.put("country", getCountryCode());
        params.put("language", Locale.getDefault().getLanguage());
        params.put("product", productKey);
        return appendQueryParams(url, params);
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Calls the hidden SystemProperties.get(key, default) by reflection; any failure, such
            // as the class being absent, returns the default.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class, String.class}).invoke(null, new Object[]{key, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getTimeZoneName() {
        // Standard-time name in short style, in the default locale, even while daylight time is in
        // effect.
        return TimeZone.getDefault().getDisplayName(false, 0);
    }

    public static String getSimCountryCode(Context context) {
        try {
            if (context != null) {
                // "phone" names the telephony service. The ISO code is lowercased with the default
                // locale; a null context, missing service, missing code or any exception gives
                // null.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                if (!(telephonyManager == null || telephonyManager.getSimCountryIso() == null)) {
                    return telephonyManager.getSimCountryIso().toLowerCase();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only three exact strings are rewritten; everything else, null included, passes through
     * unchanged.
     */
    public static String remapLocaleCode(String locale) {
        if ("bh_MA".equals(locale)) {
            return "mai";
        }
        if ("my_ZG".equals(locale)) {
            return "myz";
        }
        if ("es_419".equals(locale)) {
            return "es_LA";
        }
        return locale;
    }

    public static Locale normalizeLocale(Locale locale) {
        if (locale == null) {
            return null;
        }
        // The custom language code "myz" maps back to the my_ZG locale
        String language = locale.getLanguage();
        if ("myz".equals(language)) {
            return new Locale("my", "ZG");
        }
        // The language values "mail" and "website" are replaced by the device's default locale.
        if (isMailOrWebsite(language)) {
            return Locale.getDefault();
        }
        return locale;
    }

    public static boolean isMailOrWebsite(String value) {
        return value != null && ("mail".equals(value) || "website".equals(value));
    }

    /**
     * Returns false when LatinIME.getInstance() or its editor info is null.
     */
    public static boolean isWhatsAppEditor() {
        if (LatinIME.getInstance() == null) {
            return false;
        }
        EditorInfo currentInputEditorInfo = LatinIME.getInstance().getCurrentInputEditorInfo();
        if (currentInputEditorInfo == null) {
            return false;
        }
        // Exact, case-sensitive match against the package of the app that owns the focused input
        // field.
        return "com.whatsapp".equals(currentInputEditorInfo.packageName);
    }
}
