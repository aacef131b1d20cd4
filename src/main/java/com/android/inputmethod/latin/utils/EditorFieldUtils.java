package com.android.inputmethod.latin.utils;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;

/**
 * Phone and mail field tests. The methods without an argument test the current editor.
 */
public final class EditorFieldUtils {
    private EditorFieldUtils() {
    }

    /** Phone number field. */
    public static boolean isPhoneInput(EditorInfo editorInfo) {
        return editorInfo != null
                && (editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
    }

    public static boolean isPhoneInput() {
        return isPhoneInput(SearchTextBridge.getInstance().getCurrentEditorInfo());
    }

    /** Mail address field of the current editor. */
    public static boolean isEmailInput() {
        return InputTypeUtils.isEmailInput();
    }
}
