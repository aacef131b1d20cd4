/*
 * Handles an install broadcast. It publishes the application context globally, logs whether
 * anonymous mode is enabled, and then passes the same context and intent to a new
 * AppInstallReferrerReceiver.
 */
package com.belvitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvitor.application.AppContextHolder;
import com.belvitor.manager.GdprManager;
import com.belvitor.util.Logger;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Without a context or its resources nothing below can run, so the broadcast is dropped
        // quietly.
        if (context == null || context.getResources() == null) {
            return;
        }

        AppContextHolder.setContext(context.getApplicationContext());

        Logger.d("InstallReceiver isAnonymousMode:" + GdprManager.getInstance().isAnonymousModeEnabled(context));

        new AppInstallReferrerReceiver().onReceive(context, intent);

    }
}
