/*
 * Toolbar button that turns the pinyin explanation on and off. handleModel resets the state to off
 * and cropped, wires the click and registers with EventBus; release unregisters. Each click flips
 * toggled, swaps the root background between a crop-free icon and the saved original, and passes
 * the new value to PinyinInputController. A FUNCTION_REFRESH_MENU_BUTTON event clears the pressed
 * look.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.inputmethod.pinyin.PinyinInputController;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToggleEntry extends ModelEntry {
    /**
     * toggled drives the explanation's visibility; cropped records which background is showing.
     */
    private boolean toggled;
    private boolean cropped;
    private Drawable savedBackground;

    @Override
    public void handleModel(EntryModel model) {
        toggled = false;
        cropped = true;
        viewFinder.setOnClickListener(clickListener);
        ImageView button = viewFinder.getRootView().findViewById(R.id.entry_image_button);
        button.setFocusable(false);
        EventBus.getDefault().register(this);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!toggled) {
                toggled = true;
            } else {
                toggled = false;
            }
            // The original background is saved before it is replaced, so the next click can
            // restore it. Both flags flip on every click, so after two clicks the view is off
            // again with its first background.
            if (cropped) {
                Drawable d1 = view.getContext().getResources().getDrawable(R.drawable.ic_crop_free_black_24dp);
                savedBackground = viewFinder.getRootView().getBackground();
                viewFinder.getRootView().setBackground(d1);
                cropped = false;
            } else {
                viewFinder.getRootView().setBackground(savedBackground);
                cropped = true;
            }
            PinyinInputController.getInstance().setExplainVisible(Boolean.valueOf(toggled));
        }
    };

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
}
