/*
 * Search field inside the keyboard that builds and caches its own EditorInfo and installs a tap
 * detector each time an input connection is created. A confirmed single tap restarts composing
 * through the keyboard's input connector and notifies the Japanese or Korean composing engine when
 * that language is current. getEditInfo and onCreateInputConnection share the same cached
 * EditorInfo, so callers see the object the framework fills in.
 */
package com.belvitor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.suggestion.JapaneseEngine;
import com.android.inputmethod.hangul.HangulComposer;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;

import java.util.Locale;

public class SearchEditText extends AppCompatEditText {

    /**
     * Created on first use by either getEditInfo or onCreateInputConnection and reused after that.
     * The values copied in createEditorInfo reflect the view at that first moment.
     */
    private EditorInfo editorInfo;

    public SearchEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    protected EditorInfo createEditorInfo() {
        // Takes a snapshot of this view's IME options, action id, id, input type, package, hint
        // and selection.
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.imeOptions = this.getImeOptions();
        editorInfo.actionId = this.getImeActionId();

        editorInfo.fieldId = this.getId();
        editorInfo.fieldName = SearchEditText.class.getName();

        editorInfo.inputType = this.getInputType();
        editorInfo.packageName = this.getContext().getPackageName();
        editorInfo.hintText = this.getHint();
        editorInfo.initialSelStart = this.getSelectionStart();
        editorInfo.initialSelEnd = this.getSelectionEnd();

        return editorInfo;
    }

    public EditorInfo getEditInfo() {
        if (null == editorInfo) {
            editorInfo = createEditorInfo();
        }
        return editorInfo;
    }

    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
        if (null == editorInfo) {
            editorInfo = createEditorInfo();
        }

        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector follow the gesture through to a
                // confirmed tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap arrives only after the double-tap timeout passes, so a
                // double tap does not reach this code.
                KeyboardManager.getInstance().getInputConnector().restartComposing(0, true);

                // Only one engine is told, Japanese first and otherwise Korean; other languages
                // get just the composing restart.
                if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
                    JapaneseEngine.getInstance().onEditorTapped();
                } else if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREA.getLanguage())) {
                    HangulComposer.getInstance().onEditorTapped();
                }
                return super.onSingleTapConfirmed(e);
            }
        });

        // Replaced each time a connection is created. The detector observes every event, and the
        // view's own onTouchEvent still receives it.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // super receives the cached editorInfo rather than outAttrs, so the framework fills the
        // cached object and outAttrs is left as it was passed in.
        return super.onCreateInputConnection(editorInfo);
    }
}
