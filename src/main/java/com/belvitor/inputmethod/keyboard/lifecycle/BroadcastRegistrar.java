/*
 * Holds broadcast receivers that turn app-local and system broadcasts into calls on the keyboard
 * service and its panels, and it also subscribes to the default EventBus. register2 sets
 * everything up. Three receivers go through LocalBroadcastManager: refresh and hide, the emoji
 * red-point refresh, and dictionary-pack installs. Two go on the given context behind a
 * permission: screen, user, ringer and connectivity changes, and the home key. unregister2 undoes
 * each registration, taking the system receivers off LatinIME.getInstance(), so register2 has to
 * run first and has to receive that same service as its context.
 */
package com.belvitor.inputmethod.keyboard.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.android.inputmethod.core.dictionary.DictionaryEvent;
import com.android.inputmethod.core.dictionary.internal.DictionaryPackInstallBroadcastReceiver;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.InputSender;
import com.android.inputmethod.latin.LatinIME;
import com.belvitor.lock.DeviceLockState;
import com.belvitor.inputmethod.keyboard.PointerTracker;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.panel.FunContainerPanel;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroadcastRegistrar {

    /**
     * Stays null until register2 creates the receiver, and unregister2 removes whatever instance
     * register2 last stored.
     */
    private BroadcastReceiver dictionaryInstallReceiver;
    /**
     * Handles the local hide and refresh actions; hide asks the input method to hide its soft
     * input with flags 0 and no result receiver.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a null String throws NullPointerException, so intents without an action
            // are dropped first.
            if (action == null) {
                return;
            }
            switch (action) {
                case "action_hide_keybaord":
                    LatinIME.getInstance().getInputMethod().hideSoftInput(0, null);
                    break;
                case "action_refresh_keyboard":
                    // Guards the getResources().getConfiguration() call at the end of this case.
                    if (LatinIME.getInstance().getResources() == null) {
                        break;
                    }

                    PopupPanel popupPanel = (PopupPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);
                    // Clears the input board's isWaitingShow flag, but only if it is set, before
                    // the configuration is replayed.
                    if (popupPanel != null && popupPanel.isWaitingShow.get()) {
                        popupPanel.isWaitingShow.set(false);
                    }

                    ((SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS)).setKeyboardShown(false);
                    // Resetting the stored orientation to undefined makes it differ from any
                    // defined orientation in the configuration passed on the next line.
                    RuntimeState.getInstance().setOrientation(Configuration.ORIENTATION_UNDEFINED);
                    // Replays the current resource configuration through LatinIME's own
                    // configuration-change handler.
                    LatinIME.getInstance().onConfigurationChanged(LatinIME.getInstance().getResources().getConfiguration());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Despite its field name, this receiver also routes screen-off, user-present, user-unlocked
     * and ringer-mode intents, each to a different singleton.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    LatinIME.getInstance().onScreenOff();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    LatinIME.getInstance().onUserPresent();
                    break;
                case Intent.ACTION_USER_UNLOCKED:
                    DeviceLockState.onUserUnlocked();
                    break;
                case AudioManager.RINGER_MODE_CHANGED_ACTION:
                    // RINGER_MODE_CHANGED is a sticky broadcast, so registering delivers the
                    // current value at once; skipping that first delivery means InputSender only
                    // hears about later changes.
                    if (!isInitialStickyBroadcast()) {
                        InputSender.getInstance().onRingerModeChanged();
                    }
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    ImeSwitcher.getInstance().onConnectivityChanged(intent);
                    break;
                default:
                    break;
            }
        }
    };
    private BroadcastReceiver emojiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The emoji board or its container may not exist yet, so both are null-checked before
            // the red points are refreshed.
            FunContainerPanel panel = (FunContainerPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_EMOJI);
            if (panel != null && panel.getFunContainer() != null) {
                panel.getFunContainer().refreshRedPoints();
            }
        }
    };
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A system broadcast without an intent or action is ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                // Only a close-system-dialogs broadcast whose "reason" extra is "homekey"
                // dismisses the current popup; any other reason, or a missing one, is ignored.
                if ("homekey".equals(reason)) {
                    PopupPanel popupPanel = (PopupPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);
                    if (popupPanel != null) {
                        popupPanel.dismissCurrentPop();
                    }
                }
            }
        }
    };

    public void register2(Context context) {

        // LocalBroadcastManager only delivers intents sent within this process, unlike the context
        // registrations further down.
        LocalBroadcastManager context1 = LocalBroadcastManager.getInstance(context);

        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("action_hide_keybaord");
        refreshFilter.addAction("action_refresh_keyboard");
        refreshFilter.addAction("action_refresh_hot_word");
        context1.registerReceiver(refreshReceiver, refreshFilter);

        IntentFilter emojiFilter = new IntentFilter("rd_action");
        context1.registerReceiver(emojiReceiver, emojiFilter);

        dictionaryInstallReceiver = new DictionaryPackInstallBroadcastReceiver();
        IntentFilter newDictFilter = new IntentFilter();
        newDictFilter.addAction("com.mm.vict.inputmethod.dictionarypack.aosp.newdict");
        newDictFilter.addAction("com.mm.vict.inputmethod.dictionarypack.aosp.newfeaturedict");
        context1.registerReceiver(dictionaryInstallReceiver, newDictFilter);

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        connectivityFilter.addAction(Intent.ACTION_SCREEN_OFF);
        connectivityFilter.addAction(Intent.ACTION_USER_PRESENT);

        // ACTION_USER_UNLOCKED is only added when DeviceLockState reports user-unlock support.
        if (DeviceLockState.isUserUnlockSupported()) {
            connectivityFilter.addAction(Intent.ACTION_USER_UNLOCKED);
        }
        // Only senders holding the named permission reach this receiver; a null scheduler means
        // onReceive runs on the main thread.
        context.registerReceiver(connectivityReceiver, connectivityFilter,
                "com.mmtech.keyboard.permission.INFO", null);

        IntentFilter homekeyFileter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeKeyReceiver, homekeyFileter,
                "com.mmtech.keyboard.permission.INFO", null);

        // EventBus throws if the same subscriber registers twice, so register2 must not run again
        // without unregister2 in between.
        EventBus.getDefault().register(this);
    }

    public void unregister2() {
        // LocalBroadcastManager.getInstance returns one instance per application, so it is the
        // same manager register2 used even though the context object differs.
        LocalBroadcastManager context = LocalBroadcastManager.getInstance(LatinIME.getInstance());
        context.unregisterReceiver(refreshReceiver);
        context.unregisterReceiver(emojiReceiver);
        context.unregisterReceiver(dictionaryInstallReceiver);

        // Android throws IllegalArgumentException when a receiver is unregistered from a context
        // it was not registered on, which is why register2 must have been given the LatinIME
        // instance.
        LatinIME.getInstance().unregisterReceiver(connectivityReceiver);
        LatinIME.getInstance().unregisterReceiver(homeKeyReceiver);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. It passes the payload to PointerTracker only when the event is
     * DICTIONARY_AVAILABLE, its data is a DictionaryEvent, and that event's locale is "main"; all
     * other events are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.EventType.DICTIONARY_AVAILABLE) {
            if (event.data instanceof DictionaryEvent) {
                DictionaryEvent de = (DictionaryEvent) event.data;
                if ("main".equals(de.locale)) {
                    PointerTracker.onMainDictionaryAvailable(de.payload);
                }
            }
        }
    }
}
