package com.belvitor.application;

/**
 * Holds a fixed array of theme package names marked as protected, which currently has one entry.
 */
public final class ThemePackageList {
    public static final String[] PROTECTED_PACKAGES = new String[]{"com.ikeyboard.theme"};
}
