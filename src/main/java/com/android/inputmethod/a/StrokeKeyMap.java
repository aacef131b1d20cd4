/*
 * Adds to PinyinInputController a static table that maps 26 Chinese characters to the 26 lowercase
 * letters a to z, each letter used exactly once; the table is filled once, when the class loads.
 */
package com.android.inputmethod.a;

import com.android.inputmethod.pinyin.PinyinInputController;

import java.util.HashMap;

public class StrokeKeyMap extends PinyinInputController {
    public StrokeKeyMap() {
    }

    /**
     * A public mutable HashMap. A character not in the table looks up as null. Going from a letter
     * back to its character takes a scan of the values.
     */
    public static final HashMap<Character, Character> CHINESE_TO_KEY;

    static {
        CHINESE_TO_KEY = new HashMap<>();
        CHINESE_TO_KEY.put('手', 'q');
        CHINESE_TO_KEY.put('田', 'w');
        CHINESE_TO_KEY.put('水', 'e');
        CHINESE_TO_KEY.put('口', 'r');
        CHINESE_TO_KEY.put('廿', 't');
        CHINESE_TO_KEY.put('卜', 'y');
        CHINESE_TO_KEY.put('山', 'u');
        CHINESE_TO_KEY.put('戈', 'i');
        CHINESE_TO_KEY.put('人', 'o');
        CHINESE_TO_KEY.put('心', 'p');
        CHINESE_TO_KEY.put('日', 'a');
        CHINESE_TO_KEY.put('尸', 's');
        CHINESE_TO_KEY.put('木', 'd');
        CHINESE_TO_KEY.put('火', 'f');
        CHINESE_TO_KEY.put('土', 'g');
        CHINESE_TO_KEY.put('竹', 'h');
        CHINESE_TO_KEY.put('十', 'j');
        CHINESE_TO_KEY.put('大', 'k');
        CHINESE_TO_KEY.put('中', 'l');
        CHINESE_TO_KEY.put('重', 'z');
        CHINESE_TO_KEY.put('難', 'x');
        CHINESE_TO_KEY.put('金', 'c');
        CHINESE_TO_KEY.put('女', 'v');
        CHINESE_TO_KEY.put('月', 'b');
        CHINESE_TO_KEY.put('弓', 'n');
        CHINESE_TO_KEY.put('一', 'm');
    }

}
