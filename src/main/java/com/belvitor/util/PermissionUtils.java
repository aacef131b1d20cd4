package com.belvitor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.belvitor.inputmethod.keyboard.pop.PermissionRequestPopup;
import com.belvitor.inputmethod.keyboard.pop.PopupData;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.inputmethod.stats.EventBridge;

public class PermissionUtils {
    public static final String TAG = "Permission";

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /**
     * Asks from inside the keyboard: shows PermissionRequestPopup with the explanation, whose
     * positive button opens PermissionRequestActivity for the permission.
     */
    public static void requestPermission(String permission, String explanation) {
        PopupData data = new PopupData();
        data.put(0, new String[]{permission});
        data.put(1, explanation);
        PopupManager.getInstance().show(PermissionRequestPopup.class, data);
    }

    /**
     * The app's page in the system settings, where permissions can be granted by hand.
     */
    public static Intent getSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Reports one permission event (e.g. "permission_explanation", "show") with the permission as
     * label.
     */
    public static void trackPermission(Context context, String permission, String event, String action) {
        EventBridge.sendEventWithLabel(context, event, action, permission);
    }

    public static void recordGranted(Context context, String permission) {
        trackPermission(context, permission, "permission_request", "granted");
    }
}
