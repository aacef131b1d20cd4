package com.belvitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.util.PrefUtils;

/**
 * Keeps the Play Store install referrer ("referrer" extra of INSTALL_REFERRER) and reports it once.
 */
public class AppInstallReferrerReceiver extends BroadcastReceiver {

    static final String PREF_INSTALL_REFERRER = "pref_install_referrer";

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
        PrefUtils.putString(context, PREF_INSTALL_REFERRER, referrer);
        EventBridge.sendEvent(context, "install_referrer",
                Analytics.newParams().put("referrer", referrer), false);
    }
}
