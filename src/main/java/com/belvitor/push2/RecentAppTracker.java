package com.belvitor.push2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;
import com.belvitor.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The apps the keyboard's menu was opened in, most recent first, kept in prefs as a
 * comma-separated list under "pref_recent_apps".
 */
public class RecentAppTracker {

    private static final String PREF_RECENT_APPS = "pref_recent_apps";

    private static RecentAppTracker instance;

    public static synchronized RecentAppTracker getInstance() {
        if (instance == null) {
            instance = new RecentAppTracker();
        }
        return instance;
    }

    public synchronized void recordKeyword(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Context context = AppContextHolder.getContext();
        List<String> apps = read(context);
        apps.remove(packageName);
        apps.add(0, packageName);
        write(context, apps);
    }

    /**
     * Drops the apps that are no longer installed.
     */
    public synchronized void update() {
        Context context = AppContextHolder.getContext();
        PackageManager pm = context.getPackageManager();
        List<String> apps = read(context);
        List<String> installed = new ArrayList<>();
        for (String app : apps) {
            try {
                pm.getPackageInfo(app, 0);
                installed.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled
            }
        }
        write(context, installed);
    }

    private static List<String> read(Context context) {
        String value = PrefUtils.getString(context, PREF_RECENT_APPS);
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }

    private static void write(Context context, List<String> apps) {
        PrefUtils.putString(context, PREF_RECENT_APPS, TextUtils.join(",", apps));
    }
}
