/*
 * Copies theme attribute values out of TypedArrays the caller has already obtained into shared
 * maps, so one theme object can later answer lookups by string key or by icon position.
 * keyAttrPairs pairs each key-icon name with a styleable index. A static block turns those pairs
 * into a map from styleable index to pair position, and getKeyName turns a position back into its
 * name, so loadIconIds and getKeyName agree on positions. Each load method reads fixed indices
 * from one array, so it must be handed an array obtained for the styleable it was written for; the
 * caller recycles the array.
 */
package com.belvitor.keyboardtheme.theme;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;
import android.util.SparseIntArray;

/**
 * 加载资源文件的attr属性，到map中。内部主题专用的类
 */
public class InnerAttrValueLoader {

    /** 键名与Keyboard styleable下标的成对列表 */
    public static final Object [] keyAttrPairs = {
            "undefined",0,
            "shift_key", 37,
            "delete_key", 14,
            "settings_key", 36,
            "space_key", 43,
            "enter_key", 16,
            "search_key", 35,
            "tab_key", 49,
            "shortcut_key", 41,
            "shortcut_for_label", 40,
            "space_key_for_number_layout", 44,
            "shift_key_shifted", 38,
            "shortcut_key_disabled", 42,
            "tab_key_preview", 50,
            "language_switch_key", 26,
            "zwnj_key", 54,
            "zwj_key", 53,
            "emoji_key", 15,
            "arrow_key_up", 11,
            "arrow_key_down", 8,
            "arrow_key_left", 9,
            "arrow_key_right", 10,
            "voice_key", 52,
            "shift_key_shifted_locked", 39,
            "number_grid", 30,
            "hi_key", 20,
            "hi_HINGLISH_key", 19,
            "bn_key", 13,
            "bn_BANGLISH_key", 12,
            "ta_key", 48,
            "ta_TANGLISH_key", 46,
            "te_key", 51,
            "te_TENGLISH_key", 47,
            "kn_key", 25,
            "kn_KANGLISH_key", 24,
            "gu_key", 18,
            "gu_GUJLISH_key", 17,
            "pa_key", 32,
            "pa_PUNGLISH_key", 31,
            "ml_key", 29,
            "ml_MANGLISH_key", 28,
            "jp_reverse_key", 23,
            "jp_dakuten_key", 22,
            "left_key", 27,
            "right_key", 34,
            "punctuation_key", 33
    };

    /**
     * Maps a styleable index to the position of its pair in keyAttrPairs; that position is the
     * icon id used by getKeyName and by the icon maps.
     */
    private static final SparseIntArray iconIndexById = new SparseIntArray();
    static {
        int idx = 0;
        for (int i = 0; i < keyAttrPairs.length; i+=2) {
            Integer id = (Integer)keyAttrPairs[i+1];
            // The "undefined" pair has index 0 and is not stored, but idx still advances past it,
            // so real keys start at position 1: "shift_key",37 becomes 37→1 and "delete_key",14
            // becomes 14→2.
            if (id != 0) {
                iconIndexById.put(id, idx);
            }
            idx++;
        }
    }

    /**
     * Reverses the position numbering: getKeyName(2) reads keyAttrPairs[4], which is "delete_key".
     * Position 0 yields "undefined", and a position at or past half the array length throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getKeyName(int index) {
        return (String)keyAttrPairs[index * 2];
    }

    /**
     * Fills iconIds with position → drawable resource id for every mapped key, storing 0 when the
     * array lacks the attribute. For example, the resource read at styleable 14 is stored as
     * iconIds[2].
     */
    public static void loadIconIds(TypedArray a, SparseIntArray iconIds) {
        int size = iconIndexById.size();
        for (int i=0; i<size; i++) {
            final int id =iconIndexById.keyAt(i);
            try {
                int value = a.getResourceId(id, 0);
                iconIds.put(iconIndexById.get(id), value);
            }
            catch (Resources.NotFoundException e) {
                // A failed lookup is logged and that position gets no entry, while the loop
                // continues with the remaining indices.
                Log.w("InnerAttrValueLoader", "Drawable resource for icon #" +
                        a.getResources().getResourceEntryName(id) + " not found");
            }
        }
    }

    public static void loadIconAlphabet(TypedArray a, android.support.v4.util.ArrayMap values) {
        values.put("iconAlphabet",
                a.getResourceId(7, 0));
    }

    /**
     * Resource ids and colors are both stored as Integer, so the theme's getDrawable and getColor
     * can cast the map value; a missing attribute reads as 0 in either case.
     */
    public static void loadKeyboardBackground(TypedArray a, android.support.v4.util.ArrayMap values) {
        values.put("keyboardBackground",
                a.getResourceId(11, 0));
        values.put("keyBackground",
                a.getResourceId(2, 0));
        values.put("flatKeyboardDivider",
                a.getColor(1, 0));
        values.put("flatDeleteKeyBackground",
                a.getResourceId(0, 0));
    }

    /**
     * keyTextColor is stored as a ColorStateList, or as null when the style does not define it;
     * every other value here is an Integer.
     */
    public static void loadKeyTextAttrs(TypedArray a, android.support.v4.util.ArrayMap values) {
        values.put("keyTypeface",
                a.getInt(33, 0));
        values.put("keyTextColor",
                a.getColorStateList(30));
        values.put("keyTextInactivatedColor",
                a.getColor(31, 0));
        values.put("keyHintLetterColor",
                a.getColor(10, 0));
        values.put("keyHintLabelColor",
                a.getColor(7, 0));
        values.put("keyShiftedLetterHintInactivatedColor",
                a.getColor(27, 0));
        values.put("keyShiftedLetterHintActivatedColor",
                a.getColor(26, 0));
        values.put("keyPreviewTextColor",
                a.getColor(23, 0));
        values.put("keyTextShadowColor",
                a.getColor(32, 0));
    }

    public static void loadGestureAttrs(TypedArray a, android.support.v4.util.ArrayMap values) {
        values.put("gestureTrailColor",
                a.getColor(23, 0));
        values.put("spacebarTextColor",
                a.getColor(56, 0));
        values.put("keyPreviewBG",
                a.getResourceId(37, 0));
    }

    /**
     * Unlike the other loaders, the base container and functional colors fall back to opaque
     * non-zero defaults rather than 0. The theme's getColor replaces the stored base container
     * color with the tab-label default color whenever that list exists.
     */
    public static void loadEmojiAttrs(TypedArray a, android.support.v4.util.ArrayMap values) {
        values.put("emojiTabLabelColor",
                a.getColorStateList(9));
        values.put("emojiBaseContainerColor",
                a.getColor(0, 0xffe5e7e7));
        values.put("emojiFunctionalColor",
                a.getColor(6, 0xffffffff));
        values.put("emojiCategoryIconStyle",
                a.getInt(4, 0x00));
        values.put("emojiBottomgBgColor",
                a.getColor(3, 0x0));
        values.put("emojiBottomIconNormalColor",
                a.getColor(2, 0x0));
        values.put("emojiBottomBtnPressedBgColor",
                a.getColor(1, 0x0));
        values.put("emojiBottomIconNormalColor",
                a.getColor(2, 0x0));
        values.put("emojiDeleteKeyIcon",
                a.getResourceId(5, 0));
    }

    /**
     * This writes under its own key, so the more-keys background does not overwrite keyBackground
     * even though both read the same index.
     */
    public static void loadMoreKeysBackground(TypedArray a, android.support.v4.util.ArrayMap values) {
        values.put("keyBackground_InMoreKeysKeyboardView",
                a.getResourceId(2, 0));
    }

    /**
     * keyTypeface shares its key with loadKeyTextAttrs, so whichever loader runs last decides the
     * stored typeface; in the theme's load sequence that is this one.
     */
    public static void loadMoreKeysTextAttrs(TypedArray a, android.support.v4.util.ArrayMap values) {
        values.put("keyTypeface",
                a.getInt(33, 0));
        values.put("moreKeysKeyboardKeyTextColor",
                a.getColorStateList(38));
    }

    public static void loadSuggestionAttrs(TypedArray a, android.support.v4.util.ArrayMap values) {
        values.put("colorTypedWord",
                a.getColor(4, 0));
        values.put("colorAutoCorrect",
                a.getColor(2, 0));
        values.put("colorSuggested",
                a.getColor(3, 0));
        values.put("suggestionMenuHide",
                a.getResourceId(10, 0));
        values.put("suggestionMenuButton",
                a.getResourceId(9, 0));
        values.put("suggestionMenuKeyBackground",
                a.getResourceId(11, 0));
        values.put("topBarReplaceTexting",
                a.getResourceId(19, 0));
        values.put("suggestionStripBackground",
                a.getResourceId(17,0));
    }

    /**
     * Reads only the background of the more-keys container style; the theme hands out a nine-patch
     * stored here as a fresh drawable per request.
     */
    public static void loadAndroidBackground(TypedArray a, android.support.v4.util.ArrayMap values) {
        values.put("android_background",
                a.getResourceId(0, 0));
    }
}
