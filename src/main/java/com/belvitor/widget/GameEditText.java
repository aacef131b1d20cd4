/*
 * Edit field that mirrors the editor the input method is serving. When it creates its input
 * connection, it copies hint, IME options, action label and input type from LatinIME's current
 * EditorInfo, loads the committed text from KeyboardManager and restores the selection.
 * Programmatic text and selection changes first clear canCallbackSelectionChange, and the next
 * onSelectionChanged sets it back to true. Cut and paste menu actions are also forwarded to the
 * IME's current input connection.
 */
package com.belvitor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.LatinIME;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;

public class GameEditText extends AppCompatEditText {
    /**
     * Cleared before programmatic text or selection changes and set back to true by
     * onSelectionChanged; it can also be set from outside.
     */
    private boolean canCallbackSelectionChange = true;


    public EditorInfo getEditInfo() {
        return editorInfo;
    }

    private EditorInfo editorInfo;

    public GameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCanCallbackSelectionChange(boolean mCanCallbackSelectionChange) {
        this.canCallbackSelectionChange = mCanCallbackSelectionChange;
    }

    @Override
    public boolean checkInputConnectionProxy(View view) {
        return super.checkInputConnectionProxy(view);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        com.belvitor.util.Logger.log("GameEditText onSelectionChanged: selStart: " + selStart + " ,selEnd: " + selEnd + ", mCanCallbackSelectionChange: " + canCallbackSelectionChange);
        // A cleared flag lasts only until the next selection change.
        if (!canCallbackSelectionChange) {
            canCallbackSelectionChange = true;
            com.belvitor.util.Logger.log("onSelectionChanged mCanCallbackSelectionChange = true;");
        }
    }


    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        com.belvitor.util.Logger.log("startActionMode");
        return super.startActionMode (callback);
    }

    @Override
    public void setCustomInsertionActionModeCallback(ActionMode.Callback actionModeCallback) {
        super.setCustomInsertionActionModeCallback(actionModeCallback);
        com.belvitor.util.Logger.log("setCustomInsertionActionModeCallback: " + actionModeCallback);
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        super.setCustomSelectionActionModeCallback(actionModeCallback);
        com.belvitor.util.Logger.log("setCustomSelectionActionModeCallback: " + actionModeCallback);
    }

    private void init() {

    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Assumes LatinIME has a current EditorInfo, since it is dereferenced without a check.
        editorInfo = LatinIME.getInstance().getCurrentInputEditorInfo();

        super.setHint(editorInfo.hintText);
        super.setImeOptions(editorInfo.imeOptions);
        super.setImeActionLabel(editorInfo.actionLabel, editorInfo.actionId);

        // Cleared before the input type and text are replaced, so the selection changes they cause
        // find the flag false.
        canCallbackSelectionChange = false;
        super.setInputType(editorInfo.inputType);
        setTextNoCallback(KeyboardManager.getInstance().getCommittedText());
        restoreSelection();

        com.belvitor.util.Logger.log("onCreateInputConnection");

        // The host's EditorInfo, not outAttrs, is passed to super, so super writes its attributes
        // into that object and outAttrs is left untouched here.
        return super.onCreateInputConnection(editorInfo);
    }

    public void setTextNoCallback(String text) {
        com.belvitor.util.Logger.log("setTextNoCallback");
        canCallbackSelectionChange = false;
        com.belvitor.util.Logger.log("setTextNoCallback mCanCallbackSelectionChange = false;");
        setText(text);
    }

    /**
     * With no composing text the caret goes after the text before the cursor, e.g. 3 for "abc";
     * otherwise the whole committed text is selected.
     */
    public void restoreSelection() {
        if (TextUtils.isEmpty(KeyboardManager.getInstance().getComposingText())) {
            setSelection(KeyboardManager.getInstance().getTextBeforeCursor().length());
        } else {
            setSelection(0, KeyboardManager.getInstance().getCommittedText().length());
        }
    }


    @Override
    public void setSelection(int index) {
        // Out-of-range indexes are ignored and an unchanged caret is not reset, so the flag is
        // cleared only when a selection change follows.
        int len = getText().length();
        if (index >= 0 && index <= len) {
            if (index != getSelectionStart() || index != getSelectionEnd()) {
                canCallbackSelectionChange = false;
                com.belvitor.util.Logger.log("setSelection mCanCallbackSelectionChange = false;");
                super.setSelection(index);
            }
        }
    }

    @Override
    public void setSelection(int start, int stop) {
        // Only start >= 0 and stop <= length are checked; a reversed range is passed to super as
        // is.
        int len = getText().length();
        if (start >= 0 && stop <= len) {
            if (start != getSelectionStart() || stop != getSelectionEnd()) {
                canCallbackSelectionChange = false;
                com.belvitor.util.Logger.log("setSelection mCanCallbackSelectionChange = false;");
                super.setSelection(start, stop);
            }
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Cut and paste are first sent to the IME's current connection; super then handles every
        // id as usual.
        switch (id) {
            case android.R.id.cut:
                cutToClipboard();
                break;
            case android.R.id.paste:
                pasteFromClipboard();
                break;
            case android.R.id.copy:
                copySelection();
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    private void copySelection() {

    }

    /**
     * Returns null when LatinIME has no current connection, and both callers then skip the action.
     */
    private InputConnection getCurrentIC() {
        return LatinIME.getInstance().getCurrentInputConnection();
    }

    private void pasteFromClipboard() {
        InputConnection ic = getCurrentIC();
        if (ic != null) {
            ic.performContextMenuAction(android.R.id.paste);
        }
    }

    private void cutToClipboard() {
        InputConnection ic = getCurrentIC();
        if (ic != null) {
            ic.performContextMenuAction(android.R.id.cut);
        }
    }
}
