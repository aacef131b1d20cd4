package com.belvitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvitor.application.AppContextHolder;

/**
 * Target of the alarm LockScreenReceiver sets before it kills the process: delivering this
 * broadcast starts the app process again (IMEApplication.onCreate runs first).
 */
public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            AppContextHolder.setContext(context.getApplicationContext());
        }
    }
}
