/*
 * Styles a set of suggestion text views and turns touches on them into a key preview and text
 * input. handleData receives the ids of child TextViews, tints them with colorSuggested, sets the
 * suggestion text size in pixels, and attaches one shared touch listener. On down the listener
 * asks the KeyboardView to preview the view's text. On up it dismisses the preview and posts a
 * KEYBOARD_CODE_TEXT event carrying that text, and on cancel it only dismisses the preview.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.keyboardtheme.ThemeManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SuggestionTextItem extends EntryBase {

    @Override
    public void handleData(Object data) {
        Resources resource = view.getResources();
        // The size is already in whole pixels, so it is applied with COMPLEX_UNIT_PX to avoid a
        // second scaling.
        float textSize = resource.getDimensionPixelSize(
                R.dimen.suggestion_text_size);
        int suggestedColor = ThemeManager.getInstance()
                .getColor("colorSuggested", 0);
        // The data must be an ArrayList of child view ids; the cast is unchecked.
        ArrayList<Integer> stopWordIds = (ArrayList<Integer>) data;
        for (int itemId : stopWordIds) {
            TextView textView = viewFinder.findChild(itemId).asTextView();
            textView.setTextColor(suggestedColor);
            textView.setOnTouchListener(touchListener);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected void release() {

    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            KeyboardView keyboardView = KeyboardUiHelper.getKeyboardView();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (keyboardView != null) {
                    // Single-character text gets a preview 1.2 times the view height and a label
                    // center of 0. Longer text uses the plain view height with the text size as
                    // the label center. For a 50 px view, "a" gives 60 px and "ab" gives 50 px.
                    int iconPreviewHeight = (int) (view.getHeight() * 1.2d);
                    int previewLabelCenterHeight = 0;
                    AppCompatTextView textView = (AppCompatTextView) view;
                    String previewText = textView.getText().toString();
                    if (previewText.length() > 1) {
                        previewLabelCenterHeight = (int) textView.getTextSize();
                        iconPreviewHeight = view.getHeight();
                    }
                    keyboardView.sendText(previewText, (int) (view.getX()), (int) (view.getY()), view.getWidth(), iconPreviewHeight, previewLabelCenterHeight);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (keyboardView != null) {
                    keyboardView.dismissKeyPreview();
                }
                // The text is read now, so the posted runnable sends the value the view held at
                // touch-up.
                final String text = ((AppCompatTextView) view).getText().toString();
                // The Handler binds to the current thread's looper, the UI thread for touch
                // events, so the event goes out after this touch dispatch returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_TEXT,
                                text));
                    }
                });
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (keyboardView != null) {
                    keyboardView.dismissKeyPreview();
                }
            }
            // Returning true for every action keeps the whole gesture on this view, so no other
            // handler sees it.
            return true;
        }
    };
}
