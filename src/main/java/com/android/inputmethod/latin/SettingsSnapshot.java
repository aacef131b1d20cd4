package com.android.inputmethod.latin;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * What the current editor allows, read once from its EditorInfo: suggestions, auto-correction,
 * automatic spaces and gesture typing.
 */
public class SettingsSnapshot {

    /**
     * The field asks for no correction: no-suggestions flag, a web field without the auto-correct
     * flag, or a multi-line field without it.
     */
    public final boolean noAutoCorrect;
    /**
     * Suggestions and correction make sense for the field (text that is not a password, email,
     * address, filter or app-completed field).
     */
    public final boolean autoCorrectEnabled;
    /**
     * Words in the field are separated by spaces, so a space may follow a picked word.
     */
    public final boolean spaceRequired;
    public final boolean gestureEnabled;

    public SettingsSnapshot(EditorInfo editorInfo, boolean fullscreen) {
        int inputType = editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
        boolean textClass = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        boolean password = textClass && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        boolean emailOrUri = variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_URI;
        boolean appCompletion = (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0 && fullscreen;

        noAutoCorrect = isNoAutoCorrect(inputType);
        autoCorrectEnabled = textClass && !password && !emailOrUri
                && variation != InputType.TYPE_TEXT_VARIATION_FILTER
                && (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0
                && !appCompletion;
        spaceRequired = textClass && !password && !emailOrUri;
        gestureEnabled = textClass && !password;
    }

    public boolean canAutoCorrect(EditorInfo editorInfo) {
        return editorInfo != null && !isNoAutoCorrect(editorInfo.inputType);
    }

    private static boolean isNoAutoCorrect(int inputType) {
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        int flags = inputType & InputType.TYPE_MASK_FLAGS;
        boolean autoCorrectFlag = (flags & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) != 0;
        return (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT && !autoCorrectFlag)
                || (flags & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0
                || (!autoCorrectFlag && (flags & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
    }
}
