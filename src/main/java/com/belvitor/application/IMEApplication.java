/*
 * Application entry point that starts the keyboard's services in the main process only. onCreate
 * publishes the static instance first, then leaves early in any other process. In the main process
 * it initialises the lock state, loads a native library, creates the main handler and
 * ServiceManager, tracks the top activity and, on Android O and later, registers an install
 * referrer receiver. Memory callbacks are passed on to Glide's cache.
 */
package com.belvitor.application;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.kika.nativelib.loader.ModuleLoader;
import com.belvitor.lock.DeviceLockState;
import com.belvitor.receiver.InstallReceiver;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.Logger;
import com.belvitor.util.ProcessUtils;

public class IMEApplication extends MultiDexApplication {

    private static IMEApplication sInstance;
    private ServiceManager mServiceManager;
    private Handler mMainHandler;
    private static Activity sTopActivity;

    public static IMEApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check, so getInstance is non-null in every process. In other
        // processes mMainHandler and mServiceManager stay null.
        sInstance = this;
        String processName = ProcessUtils.getProcessName(getApplication());
        if (!getPackageName().equals(processName)) return;
        // Must run before AppContextHolder.getContext on the next line, because getContext asks
        // DeviceLockState whether the device is locked.
        DeviceLockState.init(getApplication());
        ModuleLoader.loadLibrary(AppContextHolder.getContext(), "cpu_features");
        // Created before start2 because ServiceManager posts its delayed startup work through
        // AppContextHolder.getMainThreadHandler, which returns this handler once it exists.
        mMainHandler = new Handler(Looper.getMainLooper());
        mServiceManager = new ServiceManager();
        mServiceManager.start2(AppContextHolder.getContext());
        registerActivityLifecycleCallbacks(new TopActivityTracker());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initBroadcastReceiver();
        }
        Logger.d("App onCreate");
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.vending.INSTALL_REFERRER");
        // Only senders holding INSTALL_PACKAGES can reach the receiver, and onReceive runs on the
        // main handler.
        this.getApplication().registerReceiver(new InstallReceiver(), intentFilter, "android.permission.INSTALL_PACKAGES", getMainHandler());
    }


    protected Handler getMainHandler() {
        return this.mMainHandler;
    }

    protected boolean isUpgradeApp() {
        // Valid only in the main process after onCreate. The flag stays false until
        // ServiceManager's delayed task, posted for 10 seconds after start2, has compared
        // versions.
        return mServiceManager.isUpgrade();
    }

    protected boolean isNewUserFirstOpen() {
        // Set synchronously during start2, so it is ready as soon as onCreate returns in the main
        // process.
        return mServiceManager.isNewUser();
    }


    public Activity getTopActivity() {
        return sTopActivity;
    }

    /**
     * Keeps the last resumed activity as the top one, until that activity is destroyed.
     */
    private static class TopActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            sTopActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only if the destroyed activity is still the recorded top, so destroying an
            // older activity does not erase a newer one.
            if (sTopActivity == activity) {
                sTopActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            Glide.get(getApplication()).clearMemory();
        } catch (Exception e) {
            // Cache errors are reported without being rethrown, so trimming never crashes the app.
            ErrorLogger.report(e, false);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            Glide.get(getApplication()).trimMemory(level);
        } catch (Exception e) {
            ErrorLogger.report(e, false);
        }
    }

    public Application getApplication() {
        return this;
    }
}
