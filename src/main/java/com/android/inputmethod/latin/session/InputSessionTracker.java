package com.android.inputmethod.latin.session;

import android.view.inputmethod.EditorInfo;

import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;

/**
 * Stamps the start of an input session (a new editor) and of the input view shown for it.
 */
public final class InputSessionTracker {

    private static String currentPackage;

    private InputSessionTracker() {
    }

    /**
     * A session starts when the editor belongs to another app than the last one.
     */
    public static synchronized void onStart(EditorInfo editorInfo) {
        String packageName = editorInfo != null ? editorInfo.packageName : null;
        if (packageName == null || !packageName.equals(currentPackage)) {
            currentPackage = packageName;
            RuntimeState.getInstance().setSessionStartTime(System.currentTimeMillis());
        }
    }

    public static void onStartView(EditorInfo editorInfo) {
        RuntimeState.getInstance().setInputStartTime(System.currentTimeMillis());
    }
}
