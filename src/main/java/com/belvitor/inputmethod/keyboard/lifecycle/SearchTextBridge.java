/*
 * Redirects keyboard input into an in-app SearchEditText and back. attachSearchText finishes the
 * current input view, points the input connector at the search field's connection, and restarts
 * the view with the field's EditorInfo. detachSearchText reverses this. setService must be called
 * before attaching, recovering, detaching or reading the current editor, since each of these calls
 * the service.
 */
package com.belvitor.inputmethod.keyboard.lifecycle;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.util.Logger;
import com.belvitor.widget.SearchEditText;

public class SearchTextBridge
{
    private static SearchTextBridge INSTANCE = new SearchTextBridge();
    private EditorInfo editorInfo;
    private InputMethodService service;

    public static SearchTextBridge getInstance()
    {
        return INSTANCE;
    }

    private SearchTextBridge()
    {

    }

    public void setService(InputMethodService service)
    {
        this.service = service;
    }

    public void attachSearchText(SearchEditText searchEditText)
    {
        this.service.onFinishInputView(true);

        if (KeyboardManager.getInstance().getInputConnector() != null)
            KeyboardManager.getInstance().getInputConnector().setOverrideConnection(searchEditText.onCreateInputConnection(null));

        // Keeping this EditorInfo marks the bridge as attached for recover, detach and
        // getCurrentEditorInfo.
        editorInfo = searchEditText.getEditInfo();
        this.service.onStartInputView(editorInfo, false);
    }

    public boolean recoverIfPackageChanged(EditorInfo info)
    {
        // Only while attached: if the incoming editor's package differs (two null names count as
        // equal), the search field's view is restarted and true is returned.
        if (editorInfo != null && !TextUtils.equals(editorInfo.packageName, info.packageName )) {
            Logger.log("tryRecoverSearchText");
            service.onStartInputView(editorInfo, false);
            return true;
        }
        return false;
    }

    public void detachSearchText()
    {
        // Detaching when not attached does nothing, so a second call is harmless.
        if (editorInfo == null) {
            return;
        }

        // Cleared before the restart so that getCurrentEditorInfo already reports the host editor
        // while the view restarts.
        editorInfo = null;
        if (KeyboardManager.getInstance().getInputConnector() != null)
            KeyboardManager.getInstance().getInputConnector().setOverrideConnection((InputConnection) null);

        this.service.onStartInputView(service.getCurrentInputEditorInfo(), false);
    }

    /**
     * Returns the search field's EditorInfo while attached, otherwise the service's current one.
     */
    public EditorInfo getCurrentEditorInfo()
    {
        if (editorInfo != null) {
            return editorInfo;
        }
        return service.getCurrentInputEditorInfo();
    }
}
