package com.belvitor.lock;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/**
 * Direct-boot state. Until the user unlocks the device after a reboot, credential-protected
 * storage is unavailable, so AppContextHolder hands out the device-protected storage context
 * instead and network use is refused.
 */
public class DeviceLockState {

    private static volatile boolean locked;
    private static Context deviceContext;

    public static void init(Context context) {
        if (!isUserUnlockSupported()) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        deviceContext = appContext.createDeviceProtectedStorageContext();
        UserManager userManager = (UserManager) appContext.getSystemService(Context.USER_SERVICE);
        locked = userManager != null && !userManager.isUserUnlocked();
    }

    public static boolean isLocked() {
        return locked;
    }

    /**
     * The device-protected storage context; null before init() or below Android N.
     */
    public static Context getDeviceContext() {
        return deviceContext;
    }

    /**
     * Called on ACTION_USER_UNLOCKED.
     */
    public static void onUserUnlocked() {
        locked = false;
    }

    public static boolean isUserUnlockSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
