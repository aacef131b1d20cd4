package com.android.inputmethod.core.dictionary.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;

/**
 * A new dictionary was installed: the main dictionary of the current locale is opened again.
 */
public class DictionaryPackInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyboardManager.getInstance().getDictionaryFacilitator().reloadDictionary("main");
    }
}
