/*
 * Carries an event kind from EventType and an optional Intent; the one-argument constructor leaves
 * the intent null.
 */
package com.belvitor.inputmethod.keyboard.pop.flash;

import android.content.Intent;

public class FlashEvent {
    public EventType type;
    public Intent intent;

    public FlashEvent(EventType type){
        this(type, null);
    }

    public FlashEvent(EventType type, Intent intent) {
        this.type = type;
        this.intent = intent;
    }

    public enum EventType {
        Open,
        Close,
        Show,
        Dismiss,
        ClickFlash,
        BtnVisible,
        BtnGone
    }
}
