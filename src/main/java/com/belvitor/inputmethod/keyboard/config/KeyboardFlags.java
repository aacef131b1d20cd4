package com.belvitor.inputmethod.keyboard.config;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingState;
import com.belvitor.lock.DeviceLockState;

/**
 * State checks the keyboard's views ask before offering some keys and entries.
 */
public class KeyboardFlags {

    /**
     * The IME switch entry is offered when another input method is enabled to switch to.
     */
    public static boolean isImeSwitchEnabled() {
        InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.getEnabledInputMethodList().size() > 1;
    }

    /**
     * The shortcut key (code -7, from a long press on space) has a shortcut input method to go to.
     */
    public static boolean isCodeInputAllowed() {
        return ImeSwitcher.getInstance().isShortcutImeReady();
    }

    /**
     * Input is restricted on a locked device and in password fields.
     */
    public static boolean isRestricted() {
        return DeviceLockState.isLocked() || InputTypeUtils.isPasswordInput();
    }

    /**
     * The keyboard is in its compact (floating) form, which is never split.
     */
    public static boolean isFlagSet() {
        return FloatingState.isFloatingEnabled();
    }
}
