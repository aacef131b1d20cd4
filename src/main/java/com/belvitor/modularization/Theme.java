/*
 * Declares the theme module, which holds the typeface of the current theme, and offers a lookup of
 * the app's own display name. The subclass is built once by the registered InstanceFactory, so
 * setGetInstanceCallback must precede the first getInstance.
 */
package com.belvitor.modularization;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

public abstract class Theme extends Module {

    public static String MODULE_NAME = "Theme";

    private static InstanceFactory sGetInstanceCallback;

    private static Theme sInstance = null;


    public static void setGetInstanceCallback(InstanceFactory getInstanceCallback) {
        sGetInstanceCallback = getInstanceCallback;
    }

    public static Theme getInstance() {
        if (sInstance == null) {
            synchronized (Theme.class) {
                if (sInstance == null) {
                    sInstance = (Theme) sGetInstanceCallback.create();
                }
            }
        }
        return sInstance;
    }

    public static boolean isSupport() {
        return ModuleSupport.isSupported(MODULE_NAME);
    }


    public abstract Typeface getThemeFontType();

    public abstract void setThemeFontType(Typeface typeface);


    /**
     * Looks up the string resource named app_name in the running package by name; for package a.b
     * the query is a.b:string/app_name. Returns null when getIdentifier reports 0 or any exception
     * occurs.
     */
    public static String getAppName(Context context) {
        try {
            Resources res = context.getResources();
            String appNameResName = "app_name";
            String stringId = context.getPackageName()+":string/"+appNameResName;
            int resId = res.getIdentifier(stringId, null, null);
            if (resId != 0) {
                return res.getString(resId);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
