/*
 * Toolbar button that switches the keyboard to emoji. handleModel wires the click listener, stops
 * the image button from taking focus and registers with EventBus; release unregisters. A
 * FUNCTION_REFRESH_MENU_BUTTON event clears the pressed look. Clicks are throttled, then switch
 * the internal keyboard state to emoji and log a toolbar click.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.view.View;
import android.widget.ImageView;

import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.ThrottleTimer;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiEntry extends ModelEntry {
    @Override
    public void handleModel(EntryModel model) {
        viewFinder.setOnClickListener(clickListener);
        ImageView button = viewFinder.getRootView().findViewById(R.id.entry_image_button);
        button.setFocusable(false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent uiEvent) {
        if (uiEvent.type == UiEvent.EventType.FUNCTION_REFRESH_MENU_BUTTON) {
            viewFinder.getRootView().setPressed(false);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that arrives within the 300 window of the last marked click is dropped, and
            // marking now starts a new window, so a quick double tap switches only once.
            if (ThrottleTimer.isThrottled(300)) return;
            ThrottleTimer.markNow();

            // When no internal keyboard state exists, nothing switches but the click is still
            // logged.
            if ( KeyboardUiHelper.getInternalKeyboardState() != null) {
                KeyboardUiHelper.getInternalKeyboardState().switchToEmoji();
            }

            EventBridge.endEvent(AppContextHolder.getContext(), "kbd_toolbar", "emoji", "click");
        }
    };
}
