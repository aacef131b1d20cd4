/*
 * Maps the theme attribute keys that InstalledTheme asks for to base resource names in the
 * installed theme's package, and KeyboardThemeResources appends the suffix before each lookup.
 * Presence in the map is what routes a key to the theme package: InstalledTheme sends any key
 * missing here to defaultTheme. One map serves drawables and colours alike, so the resource type
 * comes from the getter that receives the name, not from the entry.
 */
package com.belvitor.keyboardtheme.installedapk;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class ThemeAttributeMap {
    /**
     * Filled once in the static initialiser below; its keys are the attribute names callers pass
     * to InstalledTheme.
     */
    public static final Map<String, String> ATTRIBUTE_MAP;

    static{
        ATTRIBUTE_MAP = new ArrayMap<>();
        ATTRIBUTE_MAP.put("iconAlphabet","ic_ime_switcher");
        ATTRIBUTE_MAP.put("emojiDeleteKeyIcon","sym_keyboard_delete");
        ATTRIBUTE_MAP.put("keyboardBackground","keyboard_background");
        ATTRIBUTE_MAP.put("keyBackground","btn_keyboard_key");
        ATTRIBUTE_MAP.put("flatKeyboardDivider", "flat_keyboard_divider_line");
        ATTRIBUTE_MAP.put("flatDeleteKeyBackground", "btn_keyboard_key_delete");
        // Also read by InstalledTheme.getKeyIcon to pick the tint for built-in key icons.
        ATTRIBUTE_MAP.put("keyTextColor", "key_text_color");
        ATTRIBUTE_MAP.put("keyTextInactivatedColor", "key_text_inactivated_color");
        ATTRIBUTE_MAP.put("keyTextShadowColor", "key_text_shadow_color");
        ATTRIBUTE_MAP.put("keyHintLetterColor", "key_hint_letter_color");
        ATTRIBUTE_MAP.put("keyHintLabelColor", "key_hint_label_color");
        ATTRIBUTE_MAP.put("keyShiftedLetterHintInactivatedColor", "key_shifted_letter_hint_inactivated_color");
        ATTRIBUTE_MAP.put("keyShiftedLetterHintActivatedColor", "key_shifted_letter_hint_activated_color");
        ATTRIBUTE_MAP.put("keyPreviewTextColor", "key_preview_text_color");
        // InstalledTheme.getColor also uses this list's default colour as the fallback when
        // emoji_text_color is missing.
        ATTRIBUTE_MAP.put("emojiTabLabelColor","emoji_tab_label_color");
        ATTRIBUTE_MAP.put("emojiBaseContainerColor","emoji_text_color");
        ATTRIBUTE_MAP.put("emojiFunctionalColor","key_text_color_functional");
        // Key and resource name are the same string here.
        ATTRIBUTE_MAP.put("emojiCategoryIconStyle","emojiCategoryIconStyle");
        ATTRIBUTE_MAP.put("emojiBottomgBgColor","emoji_bottom_bg_color");
        ATTRIBUTE_MAP.put("emojiBottomIconNormalColor","emoji_bottom_icon_normal_color");
        ATTRIBUTE_MAP.put("emojiBottomBtnPressedBgColor","emoji_bottom_btn_pressed_bg_color");
        ATTRIBUTE_MAP.put("colorTypedWord", "SuggestionStripView_colorTypedWord");
        ATTRIBUTE_MAP.put("colorAutoCorrect", "SuggestionStripView_colorAutoCorrect");
        ATTRIBUTE_MAP.put("colorSuggested", "SuggestionStripView_colorSuggested");
        ATTRIBUTE_MAP.put("suggestionMenuKeyBackground", "suggestion_menu_key_background");
        ATTRIBUTE_MAP.put("suggestionMenuHide", "sym_suggestion_menu_hide");
        ATTRIBUTE_MAP.put("suggestionStripBackground", "keyboard_suggestion_background");
        ATTRIBUTE_MAP.put("suggestionMenuButton", "more_option_button");
        ATTRIBUTE_MAP.put("suggestionMenuTheme", "suggestion_strip_view_theme_shortcut");
        ATTRIBUTE_MAP.put("suggestionLogo", "ic_keyboard_promotion_event");
        ATTRIBUTE_MAP.put("spacebarTextColor", "spacebar_text_color");
        // InstalledTheme.getDrawable does not use this name for keyPreviewBG; it builds a state
        // list from the feedback drawables instead.
        ATTRIBUTE_MAP.put("keyPreviewBG", "btn_keyboard_key_functional");
        ATTRIBUTE_MAP.put("moreKeysKeyboardKeyTextColor", "more_keyboardview_text_color");
        ATTRIBUTE_MAP.put("keyBackground_InMoreKeysKeyboardView", "btn_keyboard_key_popup");
        ATTRIBUTE_MAP.put("android_background", "keyboard_popup_panel_background");
        ATTRIBUTE_MAP.put("keyboardBackgroundVideo","keyboard_background_video");
        ATTRIBUTE_MAP.put("topBarReplaceTexting", "topbar_replace_texting");
        ATTRIBUTE_MAP.put("colorMenuBgMask","menu_bg_mask_color");
    }

    /**
     * True only for the keys listed above; matching is case-sensitive.
     */
    public static boolean hasAttribute(String key){
        return ATTRIBUTE_MAP.containsKey(key);
    }

    /**
     * Null for an unknown key; the KeyboardThemeResources getters treat a null name as not found.
     */
    public static String getResourceName(String key){
        return ATTRIBUTE_MAP.get(key);
    }

}
