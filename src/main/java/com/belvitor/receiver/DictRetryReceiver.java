/*
 * Broadcast handler that starts a dictionary download by calling DictManager with true. It does
 * this only when SubtypeManager reports it has been instantiated, and logs each stage.
 */
package com.belvitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvitor.subtype.DictManager;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.util.Logger;

public class DictRetryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("DictRetryReceiver");
        // When the subtype manager does not exist yet, the broadcast is only logged and nothing
        // else happens.
        if(SubtypeManager.isInstantiated()) {
            Logger.log("DictRetryReceiver downloadDict");
            DictManager.getInstance().downloadDict(true);
        }

    }
}
