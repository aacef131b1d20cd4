package com.belvitor.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.belvitor.application.AppContextHolder;

/**
 * Location access for the weather feature, through the system LocationManager.
 */
public class LocationHelper {

    /**
     * Passed along with a location request. It declares no callbacks: the location itself goes
     * to the LocationListener.
     */
    public interface LocationResultCallback {
    }

    public static boolean isLocationSupported() {
        return AppContextHolder.getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    /**
     * Coarse or fine location is granted.
     */
    public static boolean isLocationGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission() {
        return isLocationGranted(AppContextHolder.getContext());
    }

    /**
     * The network or the GPS provider is switched on.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Registers the listener on the main looper with the network provider, or GPS when the
     * network provider is off. Nothing is registered when both are off or the permission is
     * missing.
     */
    public static void requestLocationUpdates(Context context, LocationListener listener,
                                              LocationResultCallback callback) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || !isLocationGranted(context)) {
            return;
        }
        String provider;
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            return;
        }
        try {
            lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            ErrorLogger.log(e);
        }
    }

    public static void removeLocationUpdates(Context context, LocationListener listener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(listener);
        }
    }
}
