/*
 * Gives each instance the same theme font, because the typeface is kept in a static field.
 */
package com.belvitor.theme;

import android.graphics.Typeface;

/**
 * getRealInstance creates a new object on every call, yet all instances read and write the same
 * static typeface.
 */
public class Theme extends com.belvitor.modularization.Theme {
    private static Typeface mThemeFontType = null;

    public static Theme getRealInstance() {
        return new Theme();
    }

    @Override
    public Typeface getThemeFontType() {
        return mThemeFontType;
    }

    @Override
    public void setThemeFontType(Typeface typeface) {
        mThemeFontType = typeface;
    }

    @Override
    public void init() {

    }
}
