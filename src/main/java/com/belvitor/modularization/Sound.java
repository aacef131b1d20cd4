/*
 * Declares the sound module contract: a settings fragment, plus hooks that receive an APK path
 * when one is scanned or two strings when one changes. The concrete class comes from the
 * InstanceFactory set through setGetInstanceCallback, which must happen before the first
 * getInstance; the first object built is then cached.
 */
package com.belvitor.modularization;

import com.belvitor.ui.TrackedFragment;

public abstract class Sound extends Module {

    public static String MODULE_NAME = "Sound";

    private static InstanceFactory sGetInstanceCallback;

    private static Sound sInstance = null;


    public static void setGetInstanceCallback(InstanceFactory getInstanceCallback) {
        sGetInstanceCallback = getInstanceCallback;
    }

    public static Sound getInstance() {
        if (sInstance == null) {
            synchronized (Sound.class) {
                if (sInstance == null) {
                    sInstance = (Sound) sGetInstanceCallback.create();
                }
            }
        }
        return sInstance;
    }

    public static boolean isSupport() {
        return ModuleSupport.isSupported(MODULE_NAME);
    }

    public abstract TrackedFragment getBaseFragment();

    public abstract void onScanOne(String apkPath);

    public abstract void onAPKChanged(String from, String to);

}
