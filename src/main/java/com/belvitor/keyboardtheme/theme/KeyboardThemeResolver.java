/*
 * Maps built-in theme names to style resources, and maps each style resource to its name, preview
 * drawable and layout variant, all through fixed switch tables. getStyleResId and
 * getThemeNameByStyle are inverses over the same themes. Every lookup throws
 * IllegalArgumentException for anything outside those themes, so all four tables have to change
 * together when a theme is added.
 */
package com.belvitor.keyboardtheme.theme;

import com.mm.vict.inputmethod.R;

/**
 * 内置主题名称与样式资源之间的对应关系
 */
public class KeyboardThemeResolver {
    /**
     * Lists only some of the names getStyleResId accepts; Gorgeous and Graphite resolve in every
     * lookup but are absent from this array.
     */
    public static final String[] themeNames = new String[] {
            "TestPos",
            "Wind",
            "Material Dark",
            "Concise",
            "MOBA Games 3D Mechanical"
    };

    /**
     * Matching is exact and case-sensitive. A null name throws NullPointerException from the
     * string switch before any case is tried.
     */
    public static int getStyleResId(String name) {
        switch(name) {
            case "TestPos":
                return R.style.KeyboardTheme_TESTPOS;

            case "Wind":
                return R.style.KeyboardTheme_WIND;

            case "Material Dark":
                return R.style.KeyboardTheme_ANDROID;

            case "Concise":
                return R.style.KeyboardTheme_CONCISE;

            case "Gorgeous":
                return R.style.KeyboardTheme_GORGEOUS;

            case "Graphite":
                return R.style.KeyboardTheme_GRAPHITE;

            case "MOBA Games 3D Mechanical":
                return R.style.KeyboardTheme_MOBA_MECHANICAL;

            default:
                throw new IllegalArgumentException("wrong inner theme name");
        }
    }

    /**
     * Returns exactly the strings getStyleResId accepts, so a name mapped to its style and back
     * comes out unchanged.
     */
    public static String getThemeNameByStyle(int styleResId) {
        switch(styleResId) {
            case R.style.KeyboardTheme_TESTPOS:
                return "TestPos";

            case R.style.KeyboardTheme_WIND:
                return "Wind";

            case R.style.KeyboardTheme_ANDROID:
                return "Material Dark";

            case R.style.KeyboardTheme_CONCISE:
                return "Concise";

            case R.style.KeyboardTheme_GORGEOUS:
                return "Gorgeous";

            case R.style.KeyboardTheme_GRAPHITE:
                return "Graphite";

            case R.style.KeyboardTheme_MOBA_MECHANICAL:
                return "MOBA Games 3D Mechanical";

            default:
                throw new IllegalArgumentException("wrong inner theme style res id");
        }
    }

    public static int getPreviewDrawableRes(int styleId) {
        switch (styleId) {
            case R.style.KeyboardTheme_TESTPOS:
                return R.drawable.keyboard_preview_testpos;

            case R.style.KeyboardTheme_WIND:
                return R.drawable.keyboard_preview_wind;

            case R.style.KeyboardTheme_ANDROID:
                return R.drawable.keyboard_preview_android;

            case R.style.KeyboardTheme_CONCISE:
                return R.drawable.keyboard_preview_concise;

            case R.style.KeyboardTheme_GORGEOUS:
                return R.drawable.keyboard_preview_gorgeous;

            case R.style.KeyboardTheme_GRAPHITE:
                return R.drawable.keyboard_preview_graphite;

            case R.style.KeyboardTheme_MOBA_MECHANICAL:
                return R.drawable.keyboard_preview_moba_mechanical;

            default:
                throw new IllegalArgumentException("wrong inner theme style res id");
        }
    }

    /**
     * Graphite is the only style mapped to 2, and every other known style gives 1.
     * InnerKeyboardTheme reports this value as its layout type.
     */
    public static int getThemeVariant(int styleResId) {
        switch (styleResId) {
            case R.style.KeyboardTheme_TESTPOS:
                return 1;

            case R.style.KeyboardTheme_WIND:
                return 1;
            case R.style.KeyboardTheme_ANDROID:
                return 1;

            case R.style.KeyboardTheme_CONCISE:
                return 1;

            case R.style.KeyboardTheme_GORGEOUS:
                return 1;

            case R.style.KeyboardTheme_GRAPHITE:
                return 2;

            case R.style.KeyboardTheme_MOBA_MECHANICAL:
                return 1;

            default:
                throw new IllegalArgumentException("wrong inner theme style res id");
        }
    }
}
