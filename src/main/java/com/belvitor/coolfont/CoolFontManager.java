/*
 * Turns ASCII letters into styled glyphs for the style held in CoolFont.sCoolFontStyle. A lazily
 * built singleton maps each style name to a 26-entry glyph array, and getGlyph picks an entry
 * through keyOrder. convertText applies getGlyph to every char of a string and keeps the original
 * char when the glyph cannot be displayed. getStyleNames supplies the names shown in the picker.
 */
package com.belvitor.coolfont;

import android.text.TextUtils;

import com.belvitor.util.FontUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoolFontManager {
    private static volatile CoolFontManager instance;

    private CoolFontManager() {
    }

    /**
     * Double-checked locking on the volatile field. initStyles fills the table before the manager
     * is assigned to instance, so another thread never receives a manager with an empty
     * styleTable.
     */
    public static CoolFontManager getInstance() {
        if (instance == null) {
            synchronized (CoolFontManager.class) {
                if (instance == null) {
                    CoolFontManager manager = new CoolFontManager();
                    manager.initStyles();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    // Maps a letter to the glyph of the current style; other codes are returned unchanged
    public String getGlyph(int code, boolean hasDot) {
        // Only A–Z (65–90) and a–z (97–122) are styled. startIndex turns the code into a 0–25
        // letter index, for example 'C' 67 − 65 = 2. Any other code returns at once as its own
        // char.
        int startIndex = 0;  // A is 65, a is 97
        if ((code >= 97 && code <= 122) || (code >= 65 && code <= 90)) {
            if (code >= 65 && code <= 90) {
                startIndex = 65;
            } else {
                startIndex = 97;
            }
        } else {
            return String.valueOf(Character.toChars(code)[0]);
        }

        // An empty or null style, which is how Default is stored, leaves letters unchanged.
        if(TextUtils.isEmpty(CoolFont.sCoolFontStyle)){
            return String.valueOf(Character.toChars(code)[0]);
        }

        // Neither "Default" nor an unknown name has an entry in styleTable, so both fall through
        // to the unchanged char.
        String[] ss = styleTable.get(CoolFont.sCoolFontStyle);
        if (ss != null) {
            // The arrays are not in alphabetical order, and keyOrder gives each letter's slot. For
            // 'c', index 2, keyOrder[2] is 21, so ss[21] is returned. Upper and lower case share
            // the same slot.
            String s = ss[keyOrder[code - startIndex]];
            // When hasDot is false and the style equals the same literal that getEmojiLetter
            // returns, a "." is appended after the glyph. convertText passes false on every call.
            if (!hasDot && "\uD83C\uDDED \uD83C\uDDEE".equals(CoolFont.sCoolFontStyle)) {
                s += ".";
            }
            return s;
        }

        return String.valueOf(Character.toChars(code)[0]);
    }

    /**
     * Filled once by initStyles and keyed by style name. Each value is a 26-entry array taken from
     * sets.
     */
    private HashMap<String, String[]> styleTable = new HashMap<>();
    /**
     * Holds 26 entries, one per letter index 0–25, each naming a slot in a sets array. Changing an
     * entry moves that letter in every style at once.
     */
    private int[] keyOrder = new int[]{10, 23, 21, 12, 2, 13, 14, 15, 7, 16, 17, 18, 25, 24, 8, 9, 0, 3, 11, 4, 6, 22, 1, 20, 5, 19};
    
    /**
     * Pairs styleNames[i] with sets[i − 1] starting at i = 1, so "Default" gets no table. The two
     * arrays must stay aligned, with sets one shorter than styleNames. It relies on the field
     * initializers having run, which holds because getInstance calls it on an already constructed
     * object.
     */
    private void initStyles() {
        for (int i = 1; i < styleNames.length; i++) {
            styleTable.put(styleNames[i], sets[i - 1]);
        }
    }

    /**
     * Returns a new list on each call, in styleNames order with "Default" first. Only the name
     * equal to that literal is left out.
     */
    public List<String> getStyleNames() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < styleNames.length; i++) {
            // the flag letter style is not listed in the picker
            if (!styleNames[i].equals("\uD83C\uDDED \uD83C\uDDEE")) {
                list.add(styleNames[i]);
            }
        }
        return list;
    }

    public String convertText(String str) {
        StringBuilder builder = new StringBuilder();
        // Works on UTF-16 units, so each char is styled on its own. A null str throws at
        // toCharArray, and an empty one yields "".
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            String glyph = getGlyph(chars[i], false);
            // A glyph ending in "." is kept without a display check. Otherwise, when
            // FontUtils.canDisplay reports false, the input char replaces the glyph. For a
            // non-letter the glyph and the input are the same char, so either branch appends it.
            if (glyph.charAt(glyph.length() - 1) != '.' && !FontUtils.canDisplay(glyph)) {
                builder.append(chars[i]);
            } else {
                builder.append(glyph);
            }
        }
        return builder.toString();
    }


    /**
     * Index 0 is "Default", and each later name at index i must match sets[i − 1].
     */
    private String[] styleNames = new String[]{"Default", "\u0266\u025b\u029f\u029f\u0585", "\u04bb\u0454\u0131\u0131o",
            "\u24d7\u24d4\u24db\u24db\u24de", "\u0124\u0114\u0139\u0139o", "\u0570\u04bd\u04c0\u04c0\u0585",
            "\u0570\u04bd\u026d\u026d\u0277", "\u0452\u0454ll\u0e4f", "\u0267\u025b\u0673\u0673\u01a1", "\u043dello",
            "\u220f\u03bell\u263b", "\u0124\u00ca\u0139\u0139\u00d5", "\u0127\u326b\u3057\u3057\u273f",
            "\u0126\u20ac\u0141\u0141\u00d8", "\u0127ELL\u3289", "\u0266\u025b\u0286\u0286\u0473",
            "\ud83c\udded \ud83c\uddee"};
    /**
     * Each row holds 26 glyphs in keyOrder slot order, not alphabetical order.
     */
    private String sets[][]={{"\u0566", "\u0561", "\u025b", "\u0280", "t", "\u028f", "\u028a", "\u0268", "\u0585", "\u0584",
            "a", "s", "\u0256", "\u0284", "\u0262", "\u0266", "\u029d", "\u04a1", "\u029f", "\u0290", "x", "\u010b",
            "\u028b", "\u026e", "\u057c", "\u028d"},
            {"\u0566", "\u0270", "\u0454", "\u044f", "\u0163", "\u028f", "u", "\u0131", "o", "p", "\u0467",
            "s", "\u0500", "\u0493", "\u0262", "\u04bb", "j", "\u04a1", "\u029f", "z", "\u00d7", "\u010b", "\u03bd",
            "\u025e", "\u0148", "m"},
            {"\u24e0", "\u24e6", "\u24d4", "\u24e1", "\u24e3", "\u24e8", "\u24e4", "\u24d8", "\u24de",
            "\u24df", "\u24d0", "\u24e2", "\u24d3", "\u24d5", "\u24d6", "\u24d7", "\u24d9", "\u24da", "\u24db",
            "\u24e9", "\u24e7", "\u24d2", "\u24e5", "\u24d1", "\u24dd", "\u24dc"},
            {"Q", "\u0174", "\u0114", "\u0154", "\u0164", "\u0176", "\u00da", "\u0128", "o", "P", "\u00c1",
            "\u015a", "\u010e", "\u0166", "\u011e", "\u0124", "\u0134", "\u0136", "\u0139", "\u0179", "\u0416",
            "\u010c", "V", "\u00df", "\u0143", "M"},
            {"\u0251", "\u0561", "\u04bd", "\u027e", "\u0535", "\u057e", "\u0574", "\u00ed", "\u0585",
            "\u0539", "\u0251", "\u054f", "\u056a", "\u0192", "\u0581", "\u0570", "\u0575", "k", "\u04c0", "\u0540",
            "\u00d7", "\u03c2", "\u0475", "\u048d", "\u0572", "\u028d"},
            {"q", "w", "\u04bd", "\u027e", "t", "\u028f", "\u0173", "\u0269", "\u0277", "p", "a",
            "\u0649", "\u0256", "\u0286", "\u0260", "\u0267", "\u025f", "k", "\u026d", "\u0291", "\u04b3", "c",
            "\u0475", "b", "\u014b", "m"},
            {"\u1ee3", "\u0e2c", "\u0454", "\u0433", "t", "y", "\u0e22", "\u0e40", "\u0e4f", "\u05e7",
            "\u0e04", "\u0e23", "\u0e54", "\uff93", "\ufeee", "\u0452", "\u05df", "\u043a", "l", "z", "\u05d0",
            "\u03c2", "\u05e9", "\u0e52", "\u0e20", "\u0e53"},
            {"\u0566", "\u026f", "\u025b", "\u0159", "\u0167", "\u10e7", "\u0173", "\u0131", "\u01a1",
            "\u05e7", "\u0105", "\u015e", "\u0256", "\u0284", "\u0260", "\u0267", "\u029d", "\u04a0", "\u0673",
            "\u0291", "\u04b3", "\u0106", "\u06f7", "\u10ea", "\u014b", "m"},
            {"q", "w", "e", "r", "\u0442", "y", "\u03c5", "\u03b9", "o", "p", "a", "\u0455", "d", "\u0493",
            "g", "\u043d", "j", "\u0138", "l", "z", "\u0445", "c", "v", "\u0432", "n", "\u043c"},
            {"\u03c3", "w", "\u03be", "\u00ae", "t", "\u00ff", "\u222a", "\u00a1", "\u263b", "p", "\u039b",
            "\u00a7", "\u00d0", "\u222b", "g", "\u220f", "j", "k", "l", "2", "\u00d7", "\u2282", "\u03bd", "\u00de",
            "\u2229", "m"},
            {"\u00d8", "\u0174", "\u00ca", "\u0158", "\u0164", "\u0176", "\u0168", "\u0128", "\u00d5", "P",
            "\u0102", "\u015c", "\u010e", "\u0492", "\u011c", "\u0124", "\u0134", "\u049a", "\u0139", "\u017d",
            "\u04b2", "\u0108", "V", "\u0431", "\u0147", "M"},
            {"q", "\u0174", "\u326b", "r", "\u2020", "\u01b4", "\u00b5", "\u00cf", "\u273f", "p", "A",
            "\uff04", "d", "\u0192", "\uff27", "\u0127", "\ufedd", "\u0138", "\u3057", "z", "x", "\u0d8b", "v",
            "\u0299", "\u01f8", "\u0e53"},
            {"\u03a9", "\u0174", "\u20ac", "\u0158", "\u0166", "\u00a5", "\u1eee", "\u039e", "\u00d8",
            "\u0420", "\u0394", "\u015e", "\u0110", "\u20a3", "g", "\u0126", "\u0134", "\u049c", "\u0141", "\u017d",
            "\u0416", "\u0106", "V", "\u03b2", "\u0147", "\u039c"},
            {"Q", "W", "E", "R", "\u0166", "\u04b0", "U", "I", "\u3289", "P", "A", "S", "\u00d0", "\u20a3",
            "G", "\u0127", "J", "\u049e", "L", "\u01b5", "X", "C", "V", "B", "N", "M"},
            {"q", "w", "\u025b", "\u0280", "t", "y", "u", "i", "\u0473", "p", "\u0251", "\u0e23", "\u0257",
            "\u0532", "g", "\u0266", "\u029d", "k", "\u0286", "z", "x", "c", "\u0475", "\u0253", "\u0273", "\u0271"},
            {"\ud83c\uddf6", "\ud83c\uddfc", "\ud83c\uddea", "\ud83c\uddf7", "\ud83c\uddf9",
            "\ud83c\uddfe", "\ud83c\uddfa", "\ud83c\uddee", "\ud83c\uddf4", "\ud83c\uddf5", "\ud83c\udde6",
            "\ud83c\uddf8", "\ud83c\udde9", "\ud83c\uddeb", "\ud83c\uddec", "\ud83c\udded", "\ud83c\uddef",
            "\ud83c\uddf0", "\ud83c\uddf1", "\ud83c\uddff", "\ud83c\uddfd", "\ud83c\udde8", "\ud83c\uddfb",
            "\ud83c\udde7", "\ud83c\uddf3", "\ud83c\uddf2"}};
}
