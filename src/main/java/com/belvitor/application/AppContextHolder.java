/*
 * Supplies a process-wide Context and main-thread Handler to code that has none at hand. While the
 * device is locked it returns the lock state's device context. Otherwise it prefers the running
 * IMEApplication and falls back to the context stored through setContext.
 */
package com.belvitor.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvitor.lock.DeviceLockState;

public class AppContextHolder {

    private static Context appContext;

    public static void setContext(Context context) {
        // The first non-null context wins; every later call is ignored.
        if (null == appContext) {
            appContext = context;
        }
    }

    public static Context getContext() {
        if (DeviceLockState.isLocked()) {
            return DeviceLockState.getDeviceContext();
        } else {
            return getFallbackContext();
        }
    }

    public static Context getFallbackContext() {
        IMEApplication aInstance = IMEApplication.getInstance();
        Application application = aInstance != null ? aInstance.getApplication() : null;
        // The stored context is used only while no IMEApplication instance, or no application from
        // it, is available.
        return application != null ? application : appContext;
    }

    public static Handler getMainThreadHandler() {
        if (IMEApplication.getInstance() != null && IMEApplication.getInstance().getMainHandler() != null) {
            return IMEApplication.getInstance().getMainHandler();
        }
        // Falls back to a new Handler on each call when the application has none, for example in a
        // non-main process where onCreate never creates it.
        return new Handler(Looper.getMainLooper());
    }

    public static boolean isNewUserFirstOpen2() {
        return com.belvitor.application.IMEApplication.getInstance().isNewUserFirstOpen();
    }
}
