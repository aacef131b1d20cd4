package com.belvitor.experiment;

import android.content.Context;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;

/**
 * Experiment items are content served inside this app (under its own package name) rather than
 * as separate APKs, so "installed" means downloaded (see DebugTracker.isTracked).
 */
public class ExperimentUtils {

    public static boolean isExperimentPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Context context = AppContextHolder.getContext();
        String own = context.getPackageName();
        return packageName.equals(own) || packageName.startsWith(own + ".");
    }
}
