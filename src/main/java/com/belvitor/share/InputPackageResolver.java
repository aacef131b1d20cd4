package com.belvitor.share;

import android.content.Context;

import com.android.inputmethod.latin.LatinIME;

public class InputPackageResolver {
    /**
     * Package of the focused editor, or a fixed package name when the IME is not running.
     */
    public static String getTargetPackage(Context c)
    {
        if (LatinIME.getInstance()!=null)
            return LatinIME.getInstance().getCurrentInputEditorInfo().packageName;
        else
            return "com.facebook.orca";
    }
}
