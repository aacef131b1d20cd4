package com.android.inputmethod.hangul;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a Hangul syllable (or a compatibility jamo) back into the compatibility jamo keys that
 * type it on the two-set layout, so the composer can replay them. Compound vowels and final
 * consonant clusters come out as their two keys, e.g. 닭 gives ㄷ ㅏ ㄹ ㄱ.
 */
public class HangulDecomposer {
    private static final int SYLLABLE_BASE = 0xAC00;
    private static final int SYLLABLE_LAST = 0xD7A3;

    // Initial consonants in Unicode order, as compatibility jamo.
    private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    // Final consonants in Unicode order after "none", each as the keys typed for it.
    private static final String[] FINALS = {
            "", "ㄱ", "ㄲ", "ㄱㅅ", "ㄴ", "ㄴㅈ", "ㄴㅎ", "ㄷ", "ㄹ", "ㄹㄱ", "ㄹㅁ", "ㄹㅂ", "ㄹㅅ", "ㄹㅌ",
            "ㄹㅍ", "ㄹㅎ", "ㅁ", "ㅂ", "ㅂㅅ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ"
    };
    // Medial vowels in Unicode order, each as the keys typed for it.
    private static final String[] MEDIALS = {
            "ㅏ", "ㅐ", "ㅑ", "ㅒ", "ㅓ", "ㅔ", "ㅕ", "ㅖ", "ㅗ", "ㅗㅏ", "ㅗㅐ", "ㅗㅣ", "ㅛ", "ㅜ", "ㅜㅓ",
            "ㅜㅔ", "ㅜㅣ", "ㅠ", "ㅡ", "ㅡㅣ", "ㅣ"
    };
    // Compound compatibility jamo typed as two keys.
    private static final String COMPOUNDS = "ㄳㄵㄶㄺㄻㄼㄽㄾㄿㅀㅄㅘㅙㅚㅝㅞㅟㅢ";
    private static final String[] COMPOUND_KEYS = {
            "ㄱㅅ", "ㄴㅈ", "ㄴㅎ", "ㄹㄱ", "ㄹㅁ", "ㄹㅂ", "ㄹㅅ", "ㄹㅌ", "ㄹㅍ", "ㄹㅎ", "ㅂㅅ",
            "ㅗㅏ", "ㅗㅐ", "ㅗㅣ", "ㅜㅓ", "ㅜㅔ", "ㅜㅣ", "ㅡㅣ"
    };

    public static List<String> decompose(char c) {
        StringBuilder keys = new StringBuilder();
        if (c >= SYLLABLE_BASE && c <= SYLLABLE_LAST) {
            int code = c - SYLLABLE_BASE;
            keys.append(INITIALS.charAt(code / (21 * 28)));
            keys.append(MEDIALS[(code % (21 * 28)) / 28]);
            keys.append(FINALS[code % 28]);
        } else {
            int compound = COMPOUNDS.indexOf(c);
            if (compound >= 0) {
                keys.append(COMPOUND_KEYS[compound]);
            } else {
                keys.append(c);
            }
        }

        List<String> result = new ArrayList<>();
        for (int i = 0; i < keys.length(); i++) {
            result.add(String.valueOf(keys.charAt(i)));
        }
        return result;
    }
}
