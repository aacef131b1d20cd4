package com.belvitor.push2;

import android.content.Context;
import android.os.Build;

/**
 * Start-up of the push-message feature. Push delivery (FCM) is not part of this build; init
 * creates the notification channel PushNotifier posts to.
 */
public class PushManager {

    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushNotifier.getInstance().createChannel();
        }
    }
}
