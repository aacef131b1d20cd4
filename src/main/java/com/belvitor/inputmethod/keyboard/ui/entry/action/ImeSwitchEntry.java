/*
 * Toolbar entry that switches the input method through ImeSwitcher on tap and shows itself only
 * while KeyboardFlags allows IME switching. handleModel attaches the listener, sets the starting
 * visibility and then subscribes to the default EventBus. After that, every KEYBOARD_REFRESH event
 * checks the flag again, and release must unsubscribe to end those callbacks.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.view.View;

import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.belvitor.inputmethod.keyboard.config.KeyboardFlags;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImeSwitchEntry extends ModelEntry {

    private View.OnClickListener imeListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImeSwitcher.getInstance().switchIme(LatinIME.getInstance());
                }
            };

    @Override
    public void handleModel(EntryModel model) {
        viewFinder.setOnClickListener(imeListener);
        // Visibility is set here before subscribing, so the entry is correct even if no refresh
        // event ever arrives.
        updateVisibility();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.EventType.KEYBOARD_REFRESH) {
            updateVisibility();
        }
    }

    private void updateVisibility() {
        if (KeyboardFlags.isImeSwitchEnabled()) {
            viewFinder.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a disabled entry takes no toolbar space.
            viewFinder.setVisibility(View.GONE);
        }
    }
}
