/*
 * Maps a key icon id to its drawable resource through a fixed table in which the array position is
 * the id. Inserting or reordering entries shifts every later icon, so existing ids only hold if
 * entries are appended at the end.
 */
package com.belvitor.keyboardtheme.custom;

import com.mm.vict.inputmethod.R;

public class ThemeDrawableIds {
    // Key icon drawables, indexed by icon id; index 0 has no drawable.
    private final static int[] KEY_DRAWABLE_IDS = {
            -1,
            R.drawable.sym_keyboard_shift_white,
            R.drawable.sym_keyboard_delete_gorgeous,
            R.drawable.sym_keyboard_settings_gorgeous_dark,
            R.drawable.sym_keyboard_space_holo_dark,
            R.drawable.sym_keyboard_return_gorgeous,
            R.drawable.sym_keyboard_search_gorgeous_dark, R.drawable.sym_keyboard_tab_holo_dark,
            R.drawable.sym_keyboard_mic_holo_dark,
            R.drawable.sym_keyboard_label_mic_holo_dark,
            R.drawable.sym_keyboard_space,
            R.drawable.sym_keyboard_shift_locked_white,
            R.drawable.sym_keyboard_voice_off_holo_dark,
            R.drawable.sym_keyboard_feedback_tab,
            R.drawable.sym_keyboard_language_switch_gorgeous,
            R.drawable.ic_zwnj,
            R.drawable.ic_zwj,
            R.drawable.sym_keyboard_smiley_gorgeous,
            R.drawable.ic_selector_top,
            R.drawable.ic_selector_down,
            R.drawable.ic_selector_left,
            R.drawable.ic_selector_right,
            R.drawable.ic_keyboard_mic,
            R.drawable.sym_keyboard_shift_locked_white,
            R.drawable.ic_number_grid,
            R.drawable.ic_hi,
            R.drawable.ic_hi_hinglish,
            R.drawable.ic_bn,
            R.drawable.ic_bn_banglish,
            R.drawable.ic_ta,
            R.drawable.ic_ta_tanglish,
            R.drawable.ic_te,
            R.drawable.ic_te_tenglish,
            R.drawable.ic_kn,
            R.drawable.ic_kn_kanglish,
            R.drawable.ic_gu,
            R.drawable.ic_gu_gujlish,
            R.drawable.ic_pa,
            R.drawable.ic_pa_punglish,
            R.drawable.ic_ml,
            R.drawable.ic_ml_manglish,
            R.drawable.sym_keyboard_back,
            R.drawable.sym_keyboard_dakuten,
            R.drawable.sym_keyboard_left,
            R.drawable.sym_keyboard_right,
            R.drawable.ic_punctuation_key
    };

    /**
     * Returns the entry at position code without a range check. Valid codes are 0 to 45, and
     * anything outside that range throws ArrayIndexOutOfBoundsException. Code 0 yields the -1
     * placeholder rather than a resource, and ids 11 and 23 both give the locked-shift drawable.
     */
    public static int getDrawableId(int code) {
        return KEY_DRAWABLE_IDS[code];
    }
}
