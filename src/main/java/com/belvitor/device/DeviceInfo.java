/*
 * Returns telephony identifiers lower-cased, with fallbacks. A null context yields the default
 * locale's country code and a null value yields "". A failed lookup yields "" for the phone number
 * but, for the device id, the value from NetworkUtils.getUserId, or the country code if that is
 * null.
 */
package com.belvitor.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.belvitor.util.NetworkUtils;

import java.util.Locale;

public class DeviceInfo {
    public static String getPhoneNumber(Context context) {
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                        .TELEPHONY_SERVICE);
                // Any exception, including a missing permission or a null service, returns "".
                String phoneNumber = telephonyManager.getLine1Number();
                return phoneNumber == null ? "" : phoneNumber.toLowerCase();
            } catch (Exception e) {
                return "";
            }
        }
        // A null context gives the locale's country code, such as "US", not "".
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceId(Context context) {
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                        .TELEPHONY_SERVICE);
                String deviceId = telephonyManager.getDeviceId();
                return deviceId == null ? "" : deviceId.toLowerCase();
            } catch (Exception e) {
                // no phone-state permission: the per-device Android id instead
                String androidId = NetworkUtils.getUserId(context);
                return androidId == null ? Locale.getDefault().getCountry() : androidId;
            }
        }
        // Same country-code fallback as getPhoneNumber for a null context.
        return Locale.getDefault().getCountry();
    }
}
