package com.android.inputmethod.latin;

import com.belvitor.subtype.SubtypeManager;

/**
 * Whether the language screen can be opened: it turns subtypes on and off through SubtypeManager,
 * so that manager must be up.
 */
public final class LanguageFeatureCheck {

    private LanguageFeatureCheck() {
    }

    public static boolean isAvailable() {
        return SubtypeManager.isInstantiated();
    }
}
