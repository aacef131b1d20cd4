package com.android.inputmethod.phonetic;

import android.content.Context;

import com.mm.vict.inputmethod.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The zh_TW phonetic (zhuyin) keys: which key codes compose, which characters are tone marks, and
 * the conversion of typed zhuyin into the pinyin spelling the decoder reads. The zhuyin syllables
 * come from res/raw/zhuyin_table, loaded by init.
 */
public class CharClassifier {
    private static final int MAX_SYLLABLE_KEYS = 3;

    private static final Map<String, String> ZHUYIN_TO_PINYIN = new HashMap<>();

    public static void init(Context context) {
        Map<String, String> table = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.zhuyin_table), Charset.forName("UTF-8")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (!line.startsWith("#") && tab > 0) {
                    table.put(line.substring(0, tab), line.substring(tab + 1).trim());
                }
            }
        } catch (IOException e) {
            return;
        }
        synchronized (ZHUYIN_TO_PINYIN) {
            ZHUYIN_TO_PINYIN.clear();
            ZHUYIN_TO_PINYIN.putAll(table);
        }
    }

    /** Keys the phonetic composer takes: zhuyin letters, tone marks, delete, space and enter. */
    public static boolean isComposingKey(int code) {
        return isComposingChar(code) || code == -5 || code == ' ' || code == '\n';
    }

    /** Zhuyin letters (ㄅ..ㄩ) and the tone marks. */
    public static boolean isComposingChar(int code) {
        return (code >= 0x3105 && code <= 0x3129) || isModifierChar((char) code);
    }

    /** The tone marks ˉ ˊ ˇ ˋ ˙; each one ends a syllable. */
    public static boolean isModifierChar(char c) {
        return c == '\u02C9' || c == '\u02CA' || c == '\u02C7' || c == '\u02CB' || c == '\u02D9';
    }

    /**
     * Converts zhuyin into pinyin syllables joined by apostrophes, taking the longest known
     * syllable at each place; a tone mark ends a syllable and adds nothing. splits receives
     * [0] = syllable count, then the start of each syllable in the zhuyin text, then its length.
     */
    public static String convertToPinyin(String zhuyin, int[] splits) {
        StringBuilder pinyin = new StringBuilder();
        int count = 0;
        int i = 0;
        synchronized (ZHUYIN_TO_PINYIN) {
            while (i < zhuyin.length()) {
                char c = zhuyin.charAt(i);
                if (isModifierChar(c)) {
                    i++;
                    continue;
                }
                String syllable = null;
                int length = Math.min(MAX_SYLLABLE_KEYS, zhuyin.length() - i);
                for (; length > 0; length--) {
                    syllable = ZHUYIN_TO_PINYIN.get(zhuyin.substring(i, i + length));
                    if (syllable != null) {
                        break;
                    }
                }
                if (syllable == null) {
                    // Not a zhuyin key the table knows: it is skipped.
                    i++;
                    continue;
                }
                if (pinyin.length() > 0) {
                    pinyin.append('\'');
                }
                pinyin.append(syllable);
                splits[count + 1] = i;
                count++;
                i += length;
            }
        }
        splits[0] = count;
        splits[count + 1] = zhuyin.length();
        return pinyin.toString();
    }
}
