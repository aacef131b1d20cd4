package com.android.inputmethod.latin.utils;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;

/**
 * Input type tests. The methods without an argument test the editor currently being served.
 */
public final class InputTypeUtils {
    private InputTypeUtils() {
    }

    private static EditorInfo currentEditor() {
        return SearchTextBridge.getInstance().getCurrentEditorInfo();
    }

    private static int currentInputType() {
        EditorInfo editorInfo = currentEditor();
        return editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
    }

    public static int getInputClass(EditorInfo editorInfo) {
        return editorInfo != null ? editorInfo.inputType & InputType.TYPE_MASK_CLASS : InputType.TYPE_NULL;
    }

    public static boolean isNumberInputType(int inputType) {
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        return inputClass == InputType.TYPE_CLASS_NUMBER
                || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME;
    }

    public static boolean isTextInputType(int inputType) {
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT;
    }

    public static boolean isPasswordType(int inputType) {
        final int maskedInputType = inputType
                & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return maskedInputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || maskedInputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || maskedInputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || maskedInputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public static boolean isPasswordInput() {
        return isPasswordType(currentInputType());
    }

    private static boolean isEmailType(int inputType) {
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        return isTextInputType(inputType)
                && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
    }

    public static boolean isEmailInput() {
        return isEmailType(currentInputType());
    }

    /**
     * Addresses and links, where a space or punctuation does not end a word.
     */
    public static boolean isSpaceAwareInput() {
        final int inputType = currentInputType();
        return isEmailType(inputType) || (isTextInputType(inputType)
                && (inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI);
    }

    /**
     * Editors that accept rich content (images, GIFs) besides text.
     */
    public static boolean isRichInput(EditorInfo editorInfo) {
        return editorInfo != null && editorInfo.contentMimeTypes != null
                && editorInfo.contentMimeTypes.length > 0;
    }

    public static boolean isRichInput() {
        return isRichInput(currentEditor());
    }

    public static boolean isTablet() {
        return AppContextHolder.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
