/*
 * Makes the emoji toolbar entry switch the keyboard to emoji and report a toolbar statistics
 * event, with repeated taps filtered by ThrottleTimer. handleModel registers this entry with
 * EventBus and release unregisters it, so the two calls must stay paired. While registered, a
 * refresh-menu-button event clears the entry's pressed look.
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

public class EmojiToolbarItem extends ModelEntry {

    @Override
    public void handleModel(EntryModel model) {
        viewFinder.setOnClickListener(emojiClickListener);
        ((ImageView) viewFinder.getRootView()
                .findViewById(R.id.entry_image_button)).setFocusable(false);
        // A second handleModel without release in between would register this object twice, which
        // EventBus rejects with an exception.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    private View.OnClickListener emojiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // we check the event time with previous one, if not suitable gap between it, we ignore it.
            if (ThrottleTimer.isThrottled(300)) {
                return;
            } else {
                // Only an accepted click updates the mark, so a burst of taps counts its gap from
                // the last tap that got through.
                ThrottleTimer.markNow();
            }

            // A null keyboard state skips the emoji switch, but the statistics event below is
            // still sent.
            if (KeyboardUiHelper.getInternalKeyboardState() != null) {
                KeyboardUiHelper.getInternalKeyboardState().onEmojiClicked();
            }

            EventBridge.endEvent(AppContextHolder.getContext(), "kbd_toolbar", "emoji", "click");
        }
    };

    @Override
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.EventType.FUNCTION_REFRESH_MENU_BUTTON) {
            // Resets the pressed state of the entry's root view so it does not stay highlighted
            // after the menu refresh.
            viewFinder.getRootView().setPressed(false);
        }
    }
}
