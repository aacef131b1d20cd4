/*
 * Exposes two boolean flags, enabled and pending, through getters only; both start false.
 */
package com.belvitor.inputmethod.keyboard.ui.helper2;

public class StateFlags {
    private boolean enabled;
    private boolean pending;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPending() {
        return pending;
    }
}
