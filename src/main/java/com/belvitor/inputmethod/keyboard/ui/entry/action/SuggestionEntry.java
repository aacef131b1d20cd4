/*
 * Styles a set of suggestion text views and turns a lifted finger on any of them into a text
 * event. handleData expects an ArrayList of child view ids. It gives each child the theme's
 * suggested color, the suggestion text size and the shared touch listener. It also wires the close
 * icon to return the function strip to its entry view. On a touch release, KEYBOARD_CODE_TEXT is
 * posted with the touched text.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.keyboardtheme.ThemeManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SuggestionEntry extends EntryBase {
    @Override
    public void handleData(Object object) {
        final Resources resources = view.getResources();
        // The dimension is read in pixels, so the text size below is applied with COMPLEX_UNIT_PX
        // to keep it from being scaled a second time.
        final float textSize = resources.getDimensionPixelSize(R.dimen.suggestion_text_size);
        final int textColor = ThemeManager.getInstance().getColor("colorSuggested", 0);

        // Any object other than a list of integer ids fails at this cast or inside the loop.
        final ArrayList<Integer> list = (ArrayList<Integer>)object;
        for(Integer i : list) {
            TextView item = viewFinder.findChild(i).asTextView();
            item.setTextColor(textColor);
            item.setOnTouchListener(touchListener);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        ((ImageView) viewFinder.getRootView().findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an input board the close tap does nothing.
                PopupPanel mInputPanel = (PopupPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);

                if (mInputPanel != null) {
                    mInputPanel.getFunctionStripView().showEntryView();
                }
            }
        });
    }

    @Override
    protected void release() {

    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only ACTION_UP sends text. Returning true consumes every touch event on these views,
            // so they never see a normal click.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // The cast assumes each view given this listener is an AppCompatTextView.
                final String data = ((AppCompatTextView) view).getText().toString();
                // A new Handler on the current thread's looper delays the post until after this
                // touch callback returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_TEXT, data));
                    }
                });
            }
            return true;
        }
    };
}
