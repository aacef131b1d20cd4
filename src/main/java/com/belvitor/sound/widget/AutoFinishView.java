/*
 * Ends the attached activity when its layout gets taller, for example when the soft keyboard
 * closes. onSizeChanged compares the new and old heights and asks the weakly held activity to
 * finish with its exit transition. It does nothing if no activity was set, if that activity has
 * already been collected, or if the input board is on screen.
 */
package com.belvitor.sound.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;

import java.lang.ref.WeakReference;

/**
 * Closes the attached activity when this view grows taller than before, unless the input board is showing.
 */
public class AutoFinishView extends RelativeLayout {
    private WeakReference<AppCompatActivity> activityRef = null;

    public AutoFinishView(Context context, AttributeSet attrs) {
        // Uses a default style of 0, so only the attributes from XML apply.
        super(context, attrs, 0);
    }

    public AutoFinishView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds the activity weakly, so the view does not keep it alive. Until this is called,
     * onSizeChanged never finishes anything.
     */
    public void setActivityRef(AppCompatActivity activityRef) {
        this.activityRef = new WeakReference<>(activityRef);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both heights must be positive, which skips the first layout (oldh is 0). Example: 800 to
        // 1200 continues, but 1200 to 800 or 0 to 1200 returns.
        if (h > 0 && oldh > 0 && h > oldh) {
            if (activityRef != null && activityRef.get() != null) {
                // The input board is cast to PopupPanel. If it exists and is shown, the growth is
                // treated as a board change and the activity stays open.
                PopupPanel emojiPanel = (PopupPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);
                if (emojiPanel != null && emojiPanel.isShown()) {
                    return;
                }
                activityRef.get().supportFinishAfterTransition();
            }
        }
    }
}
