package com.belvitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;

/**
 * Reports the Play Store install referrer ("referrer" extra of INSTALL_REFERRER) as an event.
 */
public class AppInstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null
                || !"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        EventBridge.sendEvent(context, "install_referrer",
                Analytics.newParams().put("referrer", referrer), false);
    }
}
