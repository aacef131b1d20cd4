package com.belvitor.inputmethod.keyboard.ui.entry.interaction;

import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry of the keyboard view that answers KEYBOARD_REFRESH: the keys are drawn again and the key
 * preview goes away.
 */
public class KeyboardPresenter extends EntryBase {

    private KeyboardView keyboardView;
    private WeakSubscriber<KeyboardPresenter> subscriber;

    @Override
    protected void handleData(Object attributes) {
        keyboardView = (KeyboardView) view;
        if (subscriber == null) {
            subscriber = new WeakSubscriber<>(this);
            EventBus.getDefault().register(subscriber);
        }
    }

    @Override
    protected void release() {
        if (subscriber != null) {
            EventBus.getDefault().unregister(subscriber);
            subscriber = null;
        }
        keyboardView = null;
    }

    @Override
    public void onMessageEvent(UiEvent event) {
        if (keyboardView == null) {
            return;
        }
        if (event.type == UiEvent.EventType.KEYBOARD_REFRESH) {
            keyboardView.dismissKeyPreview();
            keyboardView.invalidateAllKeys();
        }
    }
}
